package com.selvidor.androidsdk.hcsdk.bean;

/**
 * The answer to an order upload, handed to ISelectPayView.onGoPay.
 */
public class PayResponse {
}
