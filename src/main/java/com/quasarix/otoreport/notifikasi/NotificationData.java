/*
 * Mutable holder of nine public string fields with no methods; every field is null until something
 * sets it.
 */
package com.quasarix.otoreport.notifikasi;

/**
 * A notification's content as NotificationHelper reads it.
 */
public class NotificationData {
    public String type;
    public String title;
    public String message;
    public String kodeData;
    public String extraContent;
    public String extraType;
    public String extraTitle;
    public String extraLabel;
    public String extraAction;
}
