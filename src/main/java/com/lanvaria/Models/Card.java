/*
 * Holds one card's details and its holder's identity as text, set field by field and read back
 * unchanged. Nothing here enforces the digits-only number or the year-first expiration format, so
 * whatever fills the card has to produce them.
 */
package com.lanvaria.Models;

/**
 * The card typed into the payment form, handed to the payment tasks. cardNumber holds digits
 * only and cardExpirationDate is "yyyy/MM", e.g. "2027/07".
 */
public class Card {

    /**
     * cardType and cardBrand are separate free-text fields; no set of allowed values is checked
     * here.
     */
    private String cardType;
    private String cardBrand;
    private String cardHolder;
    private String holderDocumentNumber;
    private String holderAddress;
    private String cardNumber;
    private String cardExpirationDate;
    /**
     * Kept in memory as plain text like the other fields; this class neither masks nor clears it.
     */
    private String cardSecurityCode;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getHolderDocumentNumber() {
        return holderDocumentNumber;
    }

    public void setHolderDocumentNumber(String holderDocumentNumber) {
        this.holderDocumentNumber = holderDocumentNumber;
    }

    public String getHolderAddress() {
        return holderAddress;
    }

    public void setHolderAddress(String holderAddress) {
        this.holderAddress = holderAddress;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }
}
