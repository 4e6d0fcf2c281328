package com.quasarix.otoreport;

/**
 * A menu screen on which NotificationHelper shows no alerts.
 */
public class IsiPulsaGo2 extends TitleActivity {
}
