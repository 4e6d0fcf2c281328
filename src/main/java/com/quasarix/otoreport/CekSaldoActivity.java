/*
 * Declares nothing; all of its behavior is inherited from TitleActivity.
 */
package com.quasarix.otoreport;

public class CekSaldoActivity extends TitleActivity {
}
