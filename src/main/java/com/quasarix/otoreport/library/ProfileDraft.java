/*
 * Holds, as strings, a draft of five e-wallet slots and four contact fields for the payment
 * screen. Slot n of every numbered method maps to row n-1 of one shared 5×10 array, so all
 * accessors for a slot read or write the same row. A clear call resets all ten fields of that row
 * together. Getters exist for code, title and admin fee, while every field has a setter.
 */
package com.quasarix.otoreport.library;

import java.util.Arrays;

/**
 * Five e-wallet slots of the payment screen and the contact fields. Each slot holds wallet code,
 * title, balance, admin fee, image type, icon, action type, link, method and project.
 */
public class ProfileDraft {
    /**
     * Row is the slot number minus one; the column is the field in the order the class comment
     * gives, 0 code through 9 project, so admin fee is column 3. The size is fixed, and a row
     * index outside 0-4 throws ArrayIndexOutOfBoundsException.
     */
    private final String[][] slots = new String[5][10];
    /**
     * The contact fields start as empty strings, not null, but their setters store whatever they
     * get, including null.
     */
    private String email = "";
    private String warna = "";
    private String status = "";
    private String totalKirim = "";

    /**
     * Fills every cell with "" so that a getter on an untouched slot returns "" instead of null.
     */
    public ProfileDraft() {
        for (int i = 0; i < 5; i++) {
            clearSlot(i);
        }
    }

    /**
     * Overwrites all ten fields of the row in place; the row array itself stays the same object.
     */
    private void clearSlot(int slot) {
        Arrays.fill(slots[slot], "");
    }

    /** Empties slot 1. */
    public void clearSlot1() {
        // Slot numbers are 1-based and rows 0-based, so clearSlot1 empties row 0.
        clearSlot(0);
    }

    /** Empties slot 2. */
    public void clearSlot2() {
        clearSlot(1);
    }

    /** Empties slot 3. */
    public void clearSlot3() {
        clearSlot(2);
    }

    /** Empties slot 4. */
    public void clearSlot4() {
        clearSlot(3);
    }

    /** Empties slot 5. */
    public void clearSlot5() {
        clearSlot(4);
    }

    /**
     * Only code (column 0), title (column 1) and admin fee (column 3) can be read back, for
     * example getAdminFee2 reads slots[1][3].
     */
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

    /**
     * Setters store the value as given, with no check; a null stays until the slot is cleared, and
     * the matching getter returns it.
     */
    public void setCode1(String v) { slots[0][0] = v; }
    public void setTitle1(String v) { slots[0][1] = v; }
    public void setBalance1(String v) { slots[0][2] = v; }
    public void setAdminFee1(String v) { slots[0][3] = v; }
    public void setImageType1(String v) { slots[0][4] = v; }
    public void setIcon1(String v) { slots[0][5] = v; }
    public void setActionType1(String v) { slots[0][6] = v; }
    public void setLink1(String v) { slots[0][7] = v; }
    public void setMethod1(String v) { slots[0][8] = v; }
    public void setProject1(String v) { slots[0][9] = v; }
    public void setCode2(String v) { slots[1][0] = v; }
    public void setTitle2(String v) { slots[1][1] = v; }
    public void setBalance2(String v) { slots[1][2] = v; }
    public void setAdminFee2(String v) { slots[1][3] = v; }
    public void setImageType2(String v) { slots[1][4] = v; }
    public void setIcon2(String v) { slots[1][5] = v; }
    public void setActionType2(String v) { slots[1][6] = v; }
    public void setLink2(String v) { slots[1][7] = v; }
    public void setMethod2(String v) { slots[1][8] = v; }
    public void setProject2(String v) { slots[1][9] = v; }
    public void setCode3(String v) { slots[2][0] = v; }
    public void setTitle3(String v) { slots[2][1] = v; }
    public void setBalance3(String v) { slots[2][2] = v; }
    public void setAdminFee3(String v) { slots[2][3] = v; }
    public void setImageType3(String v) { slots[2][4] = v; }
    public void setIcon3(String v) { slots[2][5] = v; }
    public void setActionType3(String v) { slots[2][6] = v; }
    public void setLink3(String v) { slots[2][7] = v; }
    public void setMethod3(String v) { slots[2][8] = v; }
    public void setProject3(String v) { slots[2][9] = v; }
    public void setCode4(String v) { slots[3][0] = v; }
    public void setTitle4(String v) { slots[3][1] = v; }
    public void setBalance4(String v) { slots[3][2] = v; }
    public void setAdminFee4(String v) { slots[3][3] = v; }
    public void setImageType4(String v) { slots[3][4] = v; }
    public void setIcon4(String v) { slots[3][5] = v; }
    public void setActionType4(String v) { slots[3][6] = v; }
    public void setLink4(String v) { slots[3][7] = v; }
    public void setMethod4(String v) { slots[3][8] = v; }
    public void setProject4(String v) { slots[3][9] = v; }
    public void setCode5(String v) { slots[4][0] = v; }
    public void setTitle5(String v) { slots[4][1] = v; }
    public void setBalance5(String v) { slots[4][2] = v; }
    public void setAdminFee5(String v) { slots[4][3] = v; }
    public void setImageType5(String v) { slots[4][4] = v; }
    public void setIcon5(String v) { slots[4][5] = v; }
    public void setActionType5(String v) { slots[4][6] = v; }
    public void setLink5(String v) { slots[4][7] = v; }
    public void setMethod5(String v) { slots[4][8] = v; }
    public void setProject5(String v) { slots[4][9] = v; }

    /**
     * Each call replaces the whole field value.
     */
    public void setEmail(String email) { this.email = email; }
    public void setWarna(String warna) { this.warna = warna; }
    public void setStatus(String status) { this.status = status; }
    public void setTotalKirim(String totalKirim) { this.totalKirim = totalKirim; }
}
