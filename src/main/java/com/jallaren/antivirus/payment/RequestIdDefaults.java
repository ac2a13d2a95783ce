package com.jallaren.antivirus.payment;

public class RequestIdDefaults
{
    /**
     * -1 stands for a request that got no request id back.
     */
    public static long noRequestId = -1L;
}
