package com.lordefen.bracelet_machine_sdk.Machine;

public class CardDataModel {
    /** The card number in decimal, ten digits. */
    public final String CardNo;

    public CardDataModel(String CardNo) {
        this.CardNo = CardNo;
    }
}
