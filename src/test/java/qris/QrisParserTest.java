/*
 * Builds QRIS payloads field by field, appends a computed CRC, and checks what QrisParser.parse
 * extracts from one static and one dynamic code. The checks cover the dynamic flag, the amount,
 * the account template's bank and PAN, the merchant fields and the transaction id.
 */
package qris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QrisParserTest {

    /**
     * Encodes one field as id, two-digit length, value: f("54", "25000") gives "540525000". Values
     * of 100 or more characters would need three length digits, so they don't fit this format.
     */
    static String f(String id, String v) {
        return id + String.format("%02d", v.length()) + v;
    }

    // Appends field 63 with the CRC-16/CCITT-FALSE of everything before it, "6304" included
    public static String withCrc(String body) {
        String s = body + "6304";
        int crc = 0xFFFF;
        for (byte b : s.getBytes()) {
            crc ^= (b & 0xFF) << 8;
            // Shifts most significant bit first with polynomial 0x1021. Bits above 16 never feed
            // back into the low 16, so one mask at the end is enough.
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return s + String.format("%04X", crc & 0xFFFF);
    }

    @Test
    public void staticPayloadHasNoAmountAndTakesFirstAccountTemplate() {
        // Both tag 26 and tag 51 are account templates here, and only 26 has a 01 PAN subfield.
        // The assertions expect the first template, 26, to supply both bank and PAN.
        String raw = withCrc(f("00", "01") + f("01", "11")
                + f("26", f("00", "ID.CO.BANKX.WWW") + f("01", "936000140000012345") + f("02", "12345") + f("03", "UMI"))
                + f("51", f("00", "ID.CO.QRIS.WWW") + f("02", "ID1020000000001"))
                + f("52", "5812") + f("53", "360") + f("58", "ID") + f("59", "WARUNG MAJU")
                + f("60", "BANDUNG") + f("61", "40115") + f("62", f("07", "T01")));
        QrisParser.QrisData d = QrisParser.parse(raw);
        assertFalse(d.isDynamic);
        assertNull(d.amount);
        assertEquals("ID.CO.BANKX.WWW", d.acquirerBank);
        assertEquals("936000140000012345", d.merchantPan);
        assertEquals("WARUNG MAJU", d.merchantName);
        assertEquals("BANDUNG", d.merchantCity);
        assertEquals("40115", d.postalCode);
        assertEquals("ID", d.countryCode);
        assertEquals("T01", d.getTransactionId());
    }

    @Test
    public void dynamicPayloadCarriesAmountAndReference() {
        // Version "12" plus tag 54 makes a dynamic code. There is no tag 61, so the postal code
        // must be null. Tag 62 holds both 05 and 07, and 05 is expected as the transaction id.
        String raw = withCrc(f("00", "01") + f("01", "12")
                + f("51", f("00", "ID.CO.QRIS.WWW") + f("01", "936008990000000001") + f("02", "ID2020000000002"))
                + f("53", "360") + f("54", "25000") + f("58", "ID") + f("59", "TOKO B") + f("60", "JAKARTA")
                + f("62", f("01", "INV-9") + f("05", "REF123") + f("07", "T02")));
        QrisParser.QrisData d = QrisParser.parse(raw);
        assertTrue(d.isDynamic);
        assertEquals("25000", d.amount);
        assertEquals("ID.CO.QRIS.WWW", d.acquirerBank);
        assertEquals("936008990000000001", d.merchantPan);
        assertNull(d.postalCode);
        assertEquals("REF123", d.getTransactionId());
    }
}
