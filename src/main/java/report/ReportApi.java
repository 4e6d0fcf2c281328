package report;

import android.content.Context;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/** Sales report (rekap) of a user: prd 1 daily (tgl), 2 weekly (minggu, thn), 3 monthly (bln, thn). */
public class ReportApi {
    public static void fetchReport(Context context, String userid, String tgl, String minggu, String bln,
                                   String thn, String prd, ApiCallback callback) {
        Api.post("report", params(userid, tgl, minggu, bln, thn, prd), callback);
    }

    /** The reply carries the download address and file name of the report as pdf, jpg or xls. */
    public static void exportReport(Context context, String type, String userid, String tgl, String minggu,
                                    String bln, String thn, String prd, ApiCallback callback) {
        Map<String, String> p = params(userid, tgl, minggu, bln, thn, prd);
        p.put("type", type);
        Api.post("export", p, callback);
    }

    private static Map<String, String> params(String userid, String tgl, String minggu, String bln,
                                              String thn, String prd) {
        Map<String, String> p = new HashMap<>();
        p.put("userid", userid);
        p.put("tgl", tgl);
        p.put("minggu", minggu);
        p.put("bln", bln);
        p.put("thn", thn);
        p.put("prd", prd);
        return p;
    }
}
