package com.caltedex.lgd.baidu;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name ends with this app's package, so it changes if the package changes.
         */
        public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.caltedex.lgd.baidu";
    }
}
