package com.jallaren.antivirus.payment;

/**
 * Class with no members.
 */
class EmptyPaymentHolder
{
}
