/*
 * Screen showing only the inherited title layout, titled from the "title" extra.
 */
package com.quasarix.otoreport;

public class StrukTransaksi extends TitleActivity {
}
