// Stand-in for Kushki's SDK (com.kushkipagos.android), a card-payment service that cannot be had here.
// Billing: every token request is declined with a message, unless a test's own call
// approveForTests(true) lets it approve; the token is then computed from the card and the amount.
package com.kushkipagos.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Kushki {
    private static boolean approve;

    private final String publicMerchantId;
    private final String currency;
    private final KushkiEnvironment environment;

    /**
     * regional is ignored here, while the SDK uses it to pick the regional endpoint.
     */
    public Kushki(String publicMerchantId, String currency, KushkiEnvironment environment, boolean regional) {
        this.publicMerchantId = publicMerchantId;
        this.currency = currency;
        this.environment = environment;
    }

    /** Only tests call this: true lets the following requests approve, false declines them again. */
    public static void approveForTests(boolean approved) {
        approve = approved;
    }

    /**
     * Answers at once without a network call, unlike the SDK, which asks the payment service for
     * the token.
     */
    public Transaction requestToken(Card card, double amount) throws KushkiException {
        return answer(card, currency + " " + amount);
    }

    public Transaction requestSubscriptionToken(Card card) throws KushkiException {
        return answer(card, "subscription");
    }

    private Transaction answer(Card card, String charge) throws KushkiException {
        if (!approve) {
            return new Transaction("001", "Transacción declinada: el pago con tarjeta no está disponible", null);
        }
        String data = environment + "|" + publicMerchantId + "|" + card.name + "|" + card.number + "|"
                + card.expiryMonth + "/" + card.expiryYear + "|" + charge;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                token.append(String.format("%02x", hash[i]));
            }
            return new Transaction("000", "Transacción aprobada", token.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new KushkiException("No se pudo generar el token", e);
        }
    }
}
