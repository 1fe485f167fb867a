package com.alipay.sdk.app;

/**
 * Test-only switch of the Alipay stand-in: while set, PayTask answers paid (9000) instead of unpaid (6001).
 */
public final class PayTaskAnswer {
    private PayTaskAnswer() {
    }

    public static void paid(boolean paid) {
        PayTask.answerPaid = paid;
    }
}
