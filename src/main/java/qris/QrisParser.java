package qris;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a QRIS payload in the EMVCo merchant-presented layout: fields of 2-digit id, 2-digit
 * length and value. Templates 26-51 carry the merchant accounts, 62 the additional data.
 */
public class QrisParser {

    public static class QrisData {
        public String merchantName, merchantCity, postalCode, countryCode, amount;
        public String acquirerBank, merchantPan;
        public boolean isDynamic;
        String referenceLabel, terminalLabel;

        // Reference label (62.05), else the terminal label (62.07)
        public String getTransactionId() {
            return referenceLabel != null ? referenceLabel : terminalLabel;
        }
    }

    public static QrisData parse(String raw) {
        Map<String, String> tags = fields(raw);
        QrisData d = new QrisData();
        d.isDynamic = "12".equals(tags.get("01"));
        d.amount = tags.get("54");
        d.countryCode = tags.get("58");
        d.merchantName = tags.get("59");
        d.merchantCity = tags.get("60");
        d.postalCode = tags.get("61");
        // The first merchant account template names the acquirer (00) and the merchant PAN (01)
        for (int id = 26; id <= 51 && d.acquirerBank == null; id++) {
            String t = tags.get(String.valueOf(id));
            if (t != null) {
                Map<String, String> sub = fields(t);
                d.acquirerBank = sub.get("00");
                d.merchantPan = sub.get("01");
            }
        }
        if (tags.containsKey("62")) {
            Map<String, String> add = fields(tags.get("62"));
            d.referenceLabel = add.get("05");
            d.terminalLabel = add.get("07");
        }
        return d;
    }

    // id -> value; stops at a field whose length runs past the end
    private static Map<String, String> fields(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int i = 0;
        while (i + 4 <= s.length()) {
            int len = Integer.parseInt(s.substring(i + 2, i + 4));
            if (i + 4 + len > s.length()) break;
            m.put(s.substring(i, i + 2), s.substring(i + 4, i + 4 + len));
            i += 4 + len;
        }
        return m;
    }
}
