package com.solnotor.android_wintermarketbff;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name that this package declares for receiving C2D messages.
         */
        public static final String C2D_MESSAGE="com.calsano.permission.C2D_MESSAGE";
    }
}
