/*
 * Holds the signed-in user's fields as strings, plus two view flags. DatabaseHelper.getUser fills
 * it from the stored user row and calls init. The six *Text getters pass balances through shown so
 * the screen can hide them, while the plain getters and getKey return the raw values.
 */
package com.quasarix.otoreport.library;

/**
 * The signed-in user's state as the store holds it, with the view flags. The amount texts read
 * "******" while the hide feature is on (maskEnabled) and the balance is not shown.
 */
public class FilterState {
    /**
     * A fixed six-character mask, whatever the real value's length.
     */
    private static final String MASK = "******";

    /**
     * Every field starts as "", so a state built with the no-argument constructor needs no init.
     */
    private String id = "";
    private String ewallet = "";
    private String idEwallet = "";
    private String saldoPulsa = "";
    private String session = "";
    private String level = "";
    private String saldo = "";
    private String saldoEwallet = "";
    private String saldoEwallet2 = "";
    private String saldoEwallet3 = "";
    private String saldoEwallet4 = "";
    private String saldoEwallet5 = "";
    private String komisi = "";
    private String poin = "";
    private String nama = "";
    private String flashnews = "";
    /**
     * Set only through setToken and read back through getKey; the long constructor leaves it
     * empty.
     */
    private String token = "";
    /**
     * balanceShown is the per-view toggle and maskEnabled the feature switch; both start false, so
     * balances show in full until masking is enabled.
     */
    private boolean balanceShown = false;
    private boolean maskEnabled = false;

    public FilterState() {
    }

    /**
     * Arguments may be null; init must run before the getters can be counted on to return non-null
     * text.
     */
    public FilterState(String id, String ewallet, String idEwallet, String saldoPulsa, String session,
                       String level, String saldo, String saldoEwallet, String saldoEwallet2,
                       String saldoEwallet3, String saldoEwallet4, String saldoEwallet5, String komisi,
                       String poin, String nama, String flashnews) {
        this.id = id;
        this.ewallet = ewallet;
        this.idEwallet = idEwallet;
        this.saldoPulsa = saldoPulsa;
        this.session = session;
        this.level = level;
        this.saldo = saldo;
        this.saldoEwallet = saldoEwallet;
        this.saldoEwallet2 = saldoEwallet2;
        this.saldoEwallet3 = saldoEwallet3;
        this.saldoEwallet4 = saldoEwallet4;
        this.saldoEwallet5 = saldoEwallet5;
        this.komisi = komisi;
        this.poin = poin;
        this.nama = nama;
        this.flashnews = flashnews;
    }

    /** Replaces missing values with "", so the getters never return null. */
    public void init() {
        // A setter given null later brings null back until init runs again.
        id = nz(id);
        ewallet = nz(ewallet);
        idEwallet = nz(idEwallet);
        saldoPulsa = nz(saldoPulsa);
        session = nz(session);
        level = nz(level);
        saldo = nz(saldo);
        saldoEwallet = nz(saldoEwallet);
        saldoEwallet2 = nz(saldoEwallet2);
        saldoEwallet3 = nz(saldoEwallet3);
        saldoEwallet4 = nz(saldoEwallet4);
        saldoEwallet5 = nz(saldoEwallet5);
        komisi = nz(komisi);
        poin = nz(poin);
        nama = nz(nama);
        flashnews = nz(flashnews);
        token = nz(token);
    }

    /** Shows a hidden balance or hides a shown one. */
    public void toggleBalanceShown() {
        // Changes what the Text getters return only while maskEnabled is true.
        balanceShown = !balanceShown;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private String shown(String value) {
        // Masks only when the feature is on and the balance is hidden: with maskEnabled true and
        // balanceShown false this gives "******", and one toggle then returns the real saldo.
        return maskEnabled && !balanceShown ? MASK : value;
    }

    /**
     * Only these six getters go through the mask; saldoPulsa, komisi and poin are always returned
     * raw.
     */
    public String getSaldoText() { return shown(saldo); }
    public String getSaldoEwalletText() { return shown(saldoEwallet); }
    public String getSaldoEwallet2Text() { return shown(saldoEwallet2); }
    public String getSaldoEwallet3Text() { return shown(saldoEwallet3); }
    public String getSaldoEwallet4Text() { return shown(saldoEwallet4); }
    public String getSaldoEwallet5Text() { return shown(saldoEwallet5); }

    public String getId() { return id; }
    public String getEwallet() { return ewallet; }
    public void setEwallet(String ewallet) { this.ewallet = ewallet; }
    public String getIdEwallet() { return idEwallet; }
    public void setIdEwallet(String idEwallet) { this.idEwallet = idEwallet; }
    public String getSaldoPulsa() { return saldoPulsa; }
    public void setSaldoPulsa(String saldoPulsa) { this.saldoPulsa = saldoPulsa; }
    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getSaldo() { return saldo; }
    public void setSaldo(String saldo) { this.saldo = saldo; }
    public String getSaldoEwallet() { return saldoEwallet; }
    public void setSaldoEwallet(String v) { saldoEwallet = v; }
    public String getSaldoEwallet2() { return saldoEwallet2; }
    public void setSaldoEwallet2(String v) { saldoEwallet2 = v; }
    public String getSaldoEwallet3() { return saldoEwallet3; }
    public void setSaldoEwallet3(String v) { saldoEwallet3 = v; }
    public String getSaldoEwallet4() { return saldoEwallet4; }
    public void setSaldoEwallet4(String v) { saldoEwallet4 = v; }
    public String getSaldoEwallet5() { return saldoEwallet5; }
    public void setSaldoEwallet5(String v) { saldoEwallet5 = v; }
    public String getKomisi() { return komisi; }
    public void setKomisi(String komisi) { this.komisi = komisi; }
    public String getPoin() { return poin; }
    public void setPoin(String poin) { this.poin = poin; }
    public String getNama() { return nama; }
    public void setNama(String nama) { this.nama = nama; }
    public String getFlashnews() { return flashnews; }
    public void setFlashnews(String flashnews) { this.flashnews = flashnews; }
    /**
     * Returns token, the value PagedListActivity sends as the "key" parameter.
     */
    public String getKey() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isBalanceShown() { return balanceShown; }
    public void setBalanceShown(boolean balanceShown) { this.balanceShown = balanceShown; }
    public boolean isMaskEnabled() { return maskEnabled; }
    public void setMaskEnabled(boolean maskEnabled) { this.maskEnabled = maskEnabled; }
}
