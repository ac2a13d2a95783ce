package com.jallaren.antivirus.payment;

/**
 * Thrown when a payment intent lacks an extra its payment service needs.
 */
public class PaymentException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PaymentException(String message)
    {
        super(message);
    }
}
