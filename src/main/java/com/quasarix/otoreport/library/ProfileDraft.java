package com.quasarix.otoreport.library;

import java.util.Arrays;

/**
 * Five e-wallet slots of the payment screen and the contact fields. The slot setters keep the
 * names BalanceViewModel calls: level = wallet code, saldo = title, saldo_ewallet = balance,
 * saldo_bank = admin fee, then image type, icon, action type, link, method and project.
 */
public class ProfileDraft {
    private final String[][] slots = new String[5][10];
    private String email = "";
    private String warna = "";
    private String status = "";
    private String totalKirim = "";

    public ProfileDraft() {
        for (int i = 0; i < 5; i++) {
            clearSlot(i);
        }
    }

    private void clearSlot(int slot) {
        Arrays.fill(slots[slot], "");
    }

    /** Empties slot 1. */
    public void clear() {
        clearSlot(0);
    }

    /** Empties slot 2. */
    public void reset() {
        clearSlot(1);
    }

    /** Empties slot 3. */
    public void resetExtra() {
        clearSlot(2);
    }

    /** Empties slot 4. */
    public void resetFlags() {
        clearSlot(3);
    }

    /** Empties slot 5. */
    public void resetOther() {
        clearSlot(4);
    }

    public String getCode1() { return slots[0][0]; }
    public String getTitle1() { return slots[0][1]; }
    public String getAdminFee1() { return slots[0][3]; }
    public String getCode2() { return slots[1][0]; }
    public String getTitle2() { return slots[1][1]; }
    public String getAdminFee2() { return slots[1][3]; }
    public String getCode3() { return slots[2][0]; }
    public String getTitle3() { return slots[2][1]; }
    public String getAdminFee3() { return slots[2][3]; }
    public String getCode4() { return slots[3][0]; }
    public String getTitle4() { return slots[3][1]; }
    public String getAdminFee4() { return slots[3][3]; }
    public String getCode5() { return slots[4][0]; }
    public String getTitle5() { return slots[4][1]; }
    public String getAdminFee5() { return slots[4][3]; }

    public void setLevel1(String v) { slots[0][0] = v; }
    public void setSaldo1(String v) { slots[0][1] = v; }
    public void setSaldoEwallet1(String v) { slots[0][2] = v; }
    public void setSaldoBank1(String v) { slots[0][3] = v; }
    public void setSaldoPoker1(String v) { slots[0][4] = v; }
    public void setSaldoTogel1(String v) { slots[0][5] = v; }
    public void setSaldoTabungan1(String v) { slots[0][6] = v; }
    public void setKomisi1(String v) { slots[0][7] = v; }
    public void setPoin1(String v) { slots[0][8] = v; }
    public void setNama1(String v) { slots[0][9] = v; }
    public void setLevel2(String v) { slots[1][0] = v; }
    public void setSaldo2(String v) { slots[1][1] = v; }
    public void setSaldoEwallet2(String v) { slots[1][2] = v; }
    public void setSaldoBank2(String v) { slots[1][3] = v; }
    public void setSaldoPoker2(String v) { slots[1][4] = v; }
    public void setSaldoTogel2(String v) { slots[1][5] = v; }
    public void setSaldoTabungan2(String v) { slots[1][6] = v; }
    public void setKomisi2(String v) { slots[1][7] = v; }
    public void setPoin2(String v) { slots[1][8] = v; }
    public void setNama2(String v) { slots[1][9] = v; }
    public void setLevel3(String v) { slots[2][0] = v; }
    public void setSaldo3(String v) { slots[2][1] = v; }
    public void setSaldoEwallet3(String v) { slots[2][2] = v; }
    public void setSaldoBank3(String v) { slots[2][3] = v; }
    public void setSaldoPoker3(String v) { slots[2][4] = v; }
    public void setSaldoTogel3(String v) { slots[2][5] = v; }
    public void setSaldoTabungan3(String v) { slots[2][6] = v; }
    public void setKomisi3(String v) { slots[2][7] = v; }
    public void setPoin3(String v) { slots[2][8] = v; }
    public void setNama3(String v) { slots[2][9] = v; }
    public void setLevel4(String v) { slots[3][0] = v; }
    public void setSaldo4(String v) { slots[3][1] = v; }
    public void setSaldoEwallet4(String v) { slots[3][2] = v; }
    public void setSaldoBank4(String v) { slots[3][3] = v; }
    public void setSaldoPoker4(String v) { slots[3][4] = v; }
    public void setSaldoTogel4(String v) { slots[3][5] = v; }
    public void setSaldoTabungan4(String v) { slots[3][6] = v; }
    public void setKomisi4(String v) { slots[3][7] = v; }
    public void setPoin4(String v) { slots[3][8] = v; }
    public void setNama4(String v) { slots[3][9] = v; }
    public void setLevel5(String v) { slots[4][0] = v; }
    public void setSaldo5(String v) { slots[4][1] = v; }
    public void setSaldoEwallet5(String v) { slots[4][2] = v; }
    public void setSaldoBank5(String v) { slots[4][3] = v; }
    public void setSaldoPoker5(String v) { slots[4][4] = v; }
    public void setSaldoTogel5(String v) { slots[4][5] = v; }
    public void setSaldoTabungan5(String v) { slots[4][6] = v; }
    public void setKomisi5(String v) { slots[4][7] = v; }
    public void setPoin5(String v) { slots[4][8] = v; }
    public void setNama5(String v) { slots[4][9] = v; }

    public void setEmail(String email) { this.email = email; }
    public void setWarna(String warna) { this.warna = warna; }
    public void setStatus(String status) { this.status = status; }
    public void setTotalKirim(String totalKirim) { this.totalKirim = totalKirim; }
}
