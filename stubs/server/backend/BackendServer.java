// A stand-in for the app's backend, which can't be had. A small loopback-only HTTP server (JDK only)
// that keeps users, balances, e-wallets, fees, products, transactions, inbox, deposit tickets,
// mutations and menu items in memory, seeded at start, and computes every reply from the request
// and that state. Each op is a form POST to /<op>; replies are JSON objects. Encoded reply fields
// ("0101", "0102", "0103", "0111", "1110", "1001", export "0010"/"0011") are Base64 of UTF-8, which
// library.Decryptor decodes. Exported reports are written to a temp folder and served at
// GET /files/<name>.
// Run: java stubs/server/backend/BackendServer.java [port]   (0 or none: any free port)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {

    // ---------- state ----------
    static final class User {
        final String id, pass, level, nama, upline;
        String key = "", flashnews;
        long saldo, komisi, poin;
        final Wallet[] wallets = new Wallet[5];

        User(String id, String pass, String level, String nama, long saldo, long komisi, long poin, String upline, String flashnews) {
            this.id = id; this.pass = pass; this.level = level; this.nama = nama; this.saldo = saldo;
            this.komisi = komisi; this.poin = poin; this.upline = upline; this.flashnews = flashnews;
        }
    }

    static final class Wallet {
        final String kode, nama, metode; // metode "0" direct payment, "1" paid in the web view
        long saldo;
        final long admin;

        Wallet(String kode, String nama, long saldo, long admin, String metode) {
            this.kode = kode; this.nama = nama; this.saldo = saldo; this.admin = admin; this.metode = metode;
        }
    }

    record Product(String jenis, String kode, String nama, long harga) { }

    /** harga: what the user paid; jual: the user's own sale price (profit = jual - harga). */
    record Trx(int id, String user, String jenis, String kode, String nama, String tujuan, long harga, long jual,
               String via, String status, String uuid, LocalDateTime at) {
        long profit() { return jual > harga ? jual - harga : 0; }
    }

    record Mutasi(String user, String jenis, String ket, long jumlah, long saldo, LocalDateTime at) { }

    static final class Inbox {
        final int id; final String user, pesan; final LocalDateTime at;
        String status;

        Inbox(int id, String user, String pesan, LocalDateTime at, String status) {
            this.id = id; this.user = user; this.pesan = pesan; this.at = at; this.status = status;
        }
    }

    /** Deposit ticket; status "0" paid, "1" waiting, "2" deleted, "3" timed out. */
    record Tiket(int id, String user, long nominal, String status, String dibaca, LocalDateTime at) { }

    record Menu(String code, String name, String level, String parent) { }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final Map<String, String> fee = new LinkedHashMap<>();
    final List<Product> products = new ArrayList<>();
    final List<Trx> trxs = new ArrayList<>();
    final List<Mutasi> mutasi = new ArrayList<>();
    final List<Inbox> inbox = new ArrayList<>();
    final List<Tiket> tikets = new ArrayList<>();
    final List<Menu> menus = new ArrayList<>();
    final Path files;
    private HttpServer http;

    BackendServer() throws IOException {
        files = Files.createTempDirectory("otoreport-files");
        seed();
        // Footer banner and the pages the footer and the web-view e-wallet open.
        BufferedImage img = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 320, 80);
        g.setColor(Color.WHITE);
        g.drawString("Promo OtoReport", 20, 45);
        g.dispose();
        javax.imageio.ImageIO.write(img, "png", files.resolve("banner.png").toFile());
        Files.writeString(files.resolve("promo.html"), "<html><body><h3>Promo OtoReport</h3></body></html>");
        Files.writeString(files.resolve("webpay.html"), "<html><body><h3>Pembayaran e-wallet</h3></body></html>");
    }

    private void seed() {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        user("R001", "1234", "1", "Toko Sinar", 500_000, 12_000, 40, "", "Promo pulsa murah hari ini");
        user("R002", "1234", "2", "Cell Jaya", 150_000, 0, 5, "R001", "");
        user("R003", "1234", "2", "Maju Phone", 20_000, 0, 0, "R001", "");
        users.get("R001").wallets[0] = new Wallet("DANA", "DANA", 200_000, 1_000, "0");
        users.get("R001").wallets[1] = new Wallet("OVO", "OVO", 50_000, 1_500, "0");
        users.get("R001").wallets[2] = new Wallet("LINKAJA", "LinkAja", 0, 2_000, "1");
        users.get("R002").wallets[0] = new Wallet("DANA", "DANA", 10_000, 1_000, "0");

        fee.putAll(Map.of("minimal", "10000", "jenisfee", "1", "nominalfee", "0", "persenfee", "1",
                "jenisfee2", "0", "nominalfee2", "500", "persenfee2", "0"));

        products.add(new Product("PULSAREG", "S5", "Telkomsel 5.000", 6_000));
        products.add(new Product("PULSAREG", "S10", "Telkomsel 10.000", 10_900));
        products.add(new Product("PULSAREG", "X10", "XL 10.000", 10_800));
        products.add(new Product("INTERNET", "D1", "Data 1 GB", 15_000));
        products.add(new Product("TOKENPLN", "PLN20", "Token PLN 20.000", 20_500));
        products.add(new Product("TOKENPLN", "PLN50", "Token PLN 50.000", 50_500));

        // user, product, destination, paid, sold at (profit), via, status, when
        trx("R001", "S10", "081211110001", 10_900, 12_000, "saldo", "Sukses", now.minusHours(1));
        trx("R001", "PLN20", "14123456789", 20_500, 22_000, "saldo", "Sukses", now.minusHours(2));
        trx("R001", "D1", "081211110002", 15_000, 17_000, "DANA", "Sukses", now.minusDays(1));
        trx("R001", "S5", "081211110003", 6_000, 7_000, "saldo", "Cancel", now.minusDays(2));
        trx("R001", "X10", "081911110004", 10_800, 12_000, "saldo", "Sukses", now.minusDays(3));
        trx("R001", "PLN50", "14123456789", 50_500, 52_000, "saldo", "Open", now.minusDays(9));
        trx("R002", "S10", "081311110005", 10_900, 11_500, "saldo", "Sukses", now.minusHours(3));

        mutasi.add(new Mutasi("R001", "tambahsaldo", "Deposit via BCA", 500_000, 600_000, now.minusDays(10)));
        mutasi.add(new Mutasi("R001", "transfersaldo", "Transfer ke R002", -50_000, 550_000, now.minusDays(8)));
        mutasi.add(new Mutasi("R001", "tukarkomisi", "Tukar komisi", 5_000, 555_000, now.minusDays(6)));

        for (int i = 1; i <= 12; i++) {
            inbox.add(new Inbox(i, "R001", "Info " + i + ": harga produk diperbarui", now.minusDays(12 - i), i <= 9 ? "20" : "10"));
        }
        tikets.add(new Tiket(1, "R001", 500_000, "0", "1", now.minusDays(10)));
        tikets.add(new Tiket(2, "R001", 100_000, "2", "1", now.minusDays(4)));
        tikets.add(new Tiket(3, "R001", 200_000, "1", "0", now.minusHours(5)));

        // Menu levels 1 to 3; a last-level code is a menu code of the app.
        menus.add(new Menu("K1", "Pulsa & Data", "1", ""));
        menus.add(new Menu("473525", "Pulsa Reguler", "2", "K1"));
        menus.add(new Menu("473526", "Paket Data", "2", "K1"));
        menus.add(new Menu("K2", "Tagihan", "1", ""));
        menus.add(new Menu("K21", "Listrik", "2", "K2"));
        menus.add(new Menu("473529", "Token PLN", "3", "K21"));
        menus.add(new Menu("473528", "Tagihan PLN", "3", "K21"));
        menus.add(new Menu("473530", "Telkom", "2", "K2"));

        String[][] cfg = {{"lupaid", "1"}, {"showkontakcs", "1"}, {"linkkontakcs", ""}, {"fiturrekomnomor", "1"},
                {"fiturtextrekomnomor", "Nomor terakhir"}, {"fiturprodukfavorit", "1"}, {"fiturnomorfavorit", "1"},
                {"linktos", ""}, {"fiturhidesaldo", "1"}, {"modehide", "0"}, {"via", "wa"}, {"fiturref", "0"},
                {"inputref", "0"}, {"gantiref", "0"}, {"textwajib", ""}, {"fiturtrxjadwal", "0"},
                {"isipulsajadwaltrx", "0"}, {"fiturkomplain", "1"}, {"kontakcs", "CS OtoReport"},
                {"pesanpretext", ""}, {"wb", "0"}, {"wbgbr", ""}, {"wbjns", "0"}, {"wbtarget", ""},
                {"wbtampil", "0"}, {"wblvl", "1"}, {"fiturewallet", "1"}, {"trfsaldodownline", "1"},
                {"fitursb", "0"}, {"fiturreg", "0"}, {"fiturrekap", "1"}, {"emoney", "Tempel kartu e-money."},
                {"flazz", "Tempel kartu Flazz."}, {"brizzi", "Tempel kartu Brizzi."},
                {"tapcash", "Tempel kartu TapCash."}, {"jakcard", "Tempel kartu JakCard."},
                {"actiontokpedonly", "0"}};
        for (String[] kv : cfg) settings.put(kv[0], kv[1]);
    }

    private void user(String id, String pass, String level, String nama, long saldo, long komisi, long poin,
                      String upline, String flashnews) {
        users.put(id, new User(id, pass, level, nama, saldo, komisi, poin, upline, flashnews));
    }

    private void trx(String user, String kode, String tujuan, long harga, long jual, String via, String status,
                     LocalDateTime at) {
        Product p = product(kode);
        String jenis = p == null ? "QRIS" : p.jenis();
        String nama = p == null ? kode : p.nama();
        trxs.add(new Trx(trxs.size() + 1, user, jenis, p == null ? "QRIS" : kode, nama, tujuan, harga, jual, via,
                status, "", at));
    }

    // ---------- test / start API ----------
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        // The files it wrote go with it.
        if (!Files.exists(files)) return;
        try (var written = Files.walk(files)) {
            for (Path f : written.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /** The user's main balance. */
    public synchronized long saldo(String userid) {
        return users.get(userid).saldo;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OtoReport backend stand-in on http://127.0.0.1:" + s.port());
    }

    // ---------- HTTP ----------
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7)).normalize();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                send(ex, 200, Files.readAllBytes(f));
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object reply;
            synchronized (this) {
                reply = handle(path.substring(1), p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, json(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------- ops ----------
    Object handle(String op, Map<String, String> p, String base) {
        switch (op) {
            case "config": return new LinkedHashMap<>(settings);
            case "login": return login(p);
            case "footer": return footer(p, base);
            default: break;
        }
        // Report and export name the user by userid (as the app sends them); the rest by session key.
        User found = p.containsKey("key") ? byKey(p.get("key")) : users.get(p.getOrDefault("userid", ""));
        User u = found != null && p.containsKey("userid") && !found.id.equals(p.get("userid")) ? null : found;
        if (u == null) return m("0001", "04", "0101", enc("Sesi berakhir"), "0102", enc("Silakan masuk lagi."));
        switch (op) {
            case "profile": return ok(u);
            case "menu": return m("0001", "00", "0101", menus.stream()
                    .map(x -> m("code", x.code(), "name", x.name(), "level", x.level(), "parent", x.parent())).toList());
            case "products": return m("0001", "00", "0101", products.stream().filter(x -> List.of(p.getOrDefault("jenis", "").split(",")).contains(x.jenis()))
                    .map(x -> m("kode", x.kode(), "nama", x.nama(), "harga_jual", fmt(x.harga()))).toList());
            case "ewallets": return ewallets(u, base);
            case "wallet": return walletCheck(u, p);
            case "pay": return pay(u, p);
            case "qrisfee": return ok(u, "0011", new LinkedHashMap<>(fee));
            case "payqris": return payQris(u, p);
            case "report": return report(u, p);
            case "export": return export(u, p, base);
            case "inbox": return inboxPage(u, p);
            case "downline": return page(users.values().stream().filter(d -> d.upline.equals(u.id)).map(this::downline).toList(), p);
            case "tiket": return page(tikets.stream().filter(t -> t.user().equals(u.id))
                    .sorted(Comparator.comparing(Tiket::at).reversed()).map(BackendServer::tiket).toList(), p);
            case "trx": return page(trxs.stream().filter(t -> t.user().equals(u.id))
                    .sorted(Comparator.comparing(Trx::at).reversed())
                    .map(t -> m("iddata", "" + t.id(), "kode", t.kode() + " " + t.tujuan(), "waktu", WAKTU.format(t.at()),
                            "status", t.status(), "jumlah", fmt(t.harga()))).toList(), p);
            case "mutasi": return page(mutasi.stream().filter(x -> x.user().equals(u.id))
                    .filter(x -> p.getOrDefault("jenis", "").isEmpty() || x.jenis().equals(p.get("jenis")))
                    .sorted(Comparator.comparing(Mutasi::at).reversed())
                    .map(x -> m("setkiri", WAKTU.format(x.at()) + " " + x.ket(),
                            "setkanan", (x.jumlah() > 0 ? "+" : "") + fmt(x.jumlah()) + " (" + fmt(x.saldo()) + ")")).toList(), p);
            default: return null;
        }
    }

    private Object login(Map<String, String> p) {
        User u = users.get(p.getOrDefault("userid", ""));
        if (u == null || !u.pass.equals(p.get("password"))) {
            return m("0001", "01", "0101", enc("User ID atau password salah."));
        }
        u.key = UUID.randomUUID().toString();
        return ok(u, "key", u.key, "userid", u.id, "upline", u.upline, "idewallet", u.id);
    }

    private Object footer(Map<String, String> p, String base) {
        Product pr = product(p.getOrDefault("kode", ""));
        long n = products.stream().filter(x -> x.jenis().equals(p.get("jenis"))).count();
        return m("fmtxt1", pr == null ? "" : "<b>" + pr.nama() + "</b> Rp " + fmt(pr.harga()),
                "fmtxt2", n + " produk " + p.getOrDefault("jenis", ""), "fmgbr", pr == null ? "" : base + "/files/banner.png",
                "fmjns", "3", "fmtarget", base + "/files/promo.html");
    }

    private Object ewallets(User u, String base) {
        List<Object> slots = new ArrayList<>();
        for (Wallet w : u.wallets) {
            slots.add(m("kode_ewallet", w == null ? "" : w.kode, "nama", w == null ? "" : w.nama,
                    "saldo", w == null ? "0" : fmt(w.saldo), "admin", w == null ? "0" : fmt(w.admin),
                    "jenisgambar", "0", "icon", "", "jenisaction", "0", "link", "", "metodetrx", w == null ? "0" : w.metode,
                    "projecttrx", w != null && "1".equals(w.metode) ? base + "/files/webpay.html" : ""));
        }
        long sent = trxs.stream().filter(t -> t.user().equals(u.id)).count();
        return m("0001", "00", "0101", slots, "1101", "1", "0110", u.id.toLowerCase() + "@otoreport.local",
                "0111", "#1565C0", "0011", "1", "1011", "" + sent);
    }

    private Object walletCheck(User u, Map<String, String> p) {
        Product pr = product(p.getOrDefault("kode", ""));
        if (pr == null) return fail(u, "03", "Gagal", "Produk tidak tersedia.");
        if (num(p.get("hargajual")) > 0 && num(p.get("hargajual")) < pr.harga()) {
            return fail(u, "01", "Info", "Harga jual di bawah harga produk (Rp " + fmt(pr.harga()) + ").");
        }
        return ok(u);
    }

    private Object pay(User u, Map<String, String> p) {
        Product pr = product(p.getOrDefault("kode", ""));
        String tujuan = p.getOrDefault("tujuan", ""), uuid = p.getOrDefault("uuid", "");
        if (pr == null) return fail(u, "03", "Gagal", "Produk tidak tersedia.");
        if (tujuan.isEmpty()) return fail(u, "03", "Gagal", "Nomor tujuan kosong.");
        if ("0".equals(p.get("mode")) && !uuid.isEmpty() && trxs.stream().anyMatch(t -> uuid.equals(t.uuid())
                && t.kode().equals(pr.kode()) && t.tujuan().equals(tujuan))) {
            return fail(u, "02", "Transaksi ganda", pr.nama() + " ke " + tujuan + " sudah dikirim. Kirim ulang?");
        }
        long qty = Math.max(1, num(p.get("qty"))), harga = pr.harga() * qty;
        String kodeWallet = p.getOrDefault("ewallet", "");
        Wallet w = null;
        for (Wallet x : u.wallets) if (x != null && x.kode.equals(kodeWallet)) w = x;
        if (!kodeWallet.isEmpty() && w == null) return fail(u, "03", "Gagal", "E-wallet tidak ditemukan.");
        long total = harga + (w == null ? 0 : w.admin);
        if ((w == null ? u.saldo : w.saldo) < total) {
            return fail(u, "03", "Saldo tidak cukup", "Perlu Rp " + fmt(total) + " untuk " + pr.nama() + ".");
        }
        if (w == null) u.saldo -= total; else w.saldo -= total;
        Trx t = new Trx(trxs.size() + 1, u.id, pr.jenis(), pr.kode(), pr.nama(), tujuan, total, num(p.get("hargajual")) * qty,
                w == null ? "saldo" : w.kode, "Sukses", uuid, LocalDateTime.now());
        return done(u, t, w);
    }

    private Object payQris(User u, Map<String, String> p) {
        String qris = p.getOrDefault("qris", "");
        // The typed amount is plain digits; a grouped one such as "25.000" is no amount.
        String typed = p.getOrDefault("nominal", "");
        long nominal = typed.matches("\\d*") ? num(typed) : 0;
        if (nominal <= 0) nominal = num(emv(qris, "54"));
        if (nominal <= 0) return fail(u, "01", "Info", "Nominal tidak valid.");
        boolean first = nominal >= num(fee.get("minimal"));
        String s = first ? "" : "2";
        long biaya = "1".equals(fee.get("jenisfee" + s))
                ? (long) Math.ceil(nominal * Double.parseDouble(fee.get("persenfee" + s)) / 100)
                : num(fee.get("nominalfee" + s));
        long total = nominal + biaya;
        if (u.saldo < total) return fail(u, "03", "Saldo tidak cukup", "Perlu Rp " + fmt(total) + " (biaya Rp " + fmt(biaya) + ").");
        u.saldo -= total;
        String merchant = emv(qris, "59").isEmpty() ? "QRIS" : emv(qris, "59");
        Trx t = new Trx(trxs.size() + 1, u.id, "QRIS", "QRIS", "Bayar QRIS", merchant, total, 0, "saldo", "Sukses", "",
                LocalDateTime.now());
        return done(u, t, null);
    }

    /** Records a charged purchase and answers with its result. */
    private Object done(User u, Trx t, Wallet w) {
        trxs.add(t);
        mutasi.add(new Mutasi(u.id, "transaksi", t.nama() + " " + t.tujuan() + (w == null ? "" : " (" + w.kode + ")"),
                -t.harga(), w == null ? u.saldo : w.saldo, t.at()));
        String kode = String.format("TRX%06d", t.id());
        return ok(u, "0101", enc(t.nama() + " ke " + t.tujuan() + " sukses."), "0111", enc(kode), "1110", enc("ok"),
                "1001", enc("Sukses"), "0110", m("tanggal", WAKTU.format(t.at()), "produk", t.nama(),
                        "tujuan", t.tujuan(), "status", t.status(), "harga", fmt(t.harga())));
    }

    /** Value of an EMV/QRIS top-level tag ("" when absent). */
    static String emv(String s, String tag) {
        for (int i = 0; i + 4 <= s.length(); ) {
            int len;
            try {
                len = Integer.parseInt(s.substring(i + 2, i + 4));
            } catch (NumberFormatException e) {
                return "";
            }
            if (i + 4 + len > s.length()) return "";
            if (s.startsWith(tag, i)) return s.substring(i + 4, i + 4 + len);
            i += 4 + len;
        }
        return "";
    }

    // ---------- report ----------
    private Predicate<Trx> period(Map<String, String> p) {
        String prd = p.getOrDefault("prd", "");
        if ("1".equals(prd)) {
            LocalDate d = date(p.getOrDefault("tgl", ""));
            return t -> t.at().toLocalDate().equals(d);
        }
        if ("2".equals(prd)) {
            long w = num(p.get("minggu")), y = num(p.get("thn"));
            return t -> t.at().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == w && t.at().get(IsoFields.WEEK_BASED_YEAR) == y;
        }
        if ("3".equals(prd)) {
            long mo = num(p.get("bln")), y = num(p.get("thn"));
            return t -> t.at().getMonthValue() == mo && t.at().getYear() == y;
        }
        return null;
    }

    /** The app sends "d MMM yyyy" in the device locale; empty means today. */
    static LocalDate date(String s) {
        if (s.isEmpty()) return LocalDate.now();
        for (Locale l : new Locale[]{Locale.getDefault(), Locale.US, new Locale("id")}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern("d MMM yyyy", l));
            } catch (RuntimeException ignored) {
                // next locale
            }
        }
        return LocalDate.parse(s);
    }

    private Map<String, Object> report(User u, Map<String, String> p) {
        Predicate<Trx> in;
        try {
            in = period(p);
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) return fail(u, "01", "Info", "Periode tidak valid.");
        List<Trx> all = trxs.stream().filter(t -> t.user().equals(u.id)).filter(in).toList();
        List<Trx> ok = all.stream().filter(t -> "Sukses".equals(t.status())).toList();
        long omzet = ok.stream().mapToLong(Trx::harga).sum(), profit = ok.stream().mapToLong(Trx::profit).sum();

        List<Object> pie = new ArrayList<>();
        String[] colors = {"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935"};
        List<String> jenis = products.stream().map(Product::jenis).distinct().collect(Collectors.toList());
        jenis.add("QRIS");
        for (int i = 0; i < jenis.size(); i++) {
            String j = jenis.get(i);
            pie.add(List.of(ok.stream().filter(t -> t.jenis().equals(j)).count(), j, colors[i % colors.length]));
        }
        List<Long> jml = new ArrayList<>(), nominal = new ArrayList<>();
        for (DayOfWeek d : DayOfWeek.values()) {
            jml.add(ok.stream().filter(t -> t.at().getDayOfWeek() == d).count());
            nominal.add(ok.stream().filter(t -> t.at().getDayOfWeek() == d).mapToLong(Trx::harga).sum());
        }
        Map<String, Object> data = m("title1", "Ringkasan", "list1", List.of(
                        row("Transaksi sukses", "" + ok.size(), "1"), row("Omzet", fmt(omzet), "2"),
                        row("Keuntungan", fmt(profit), "3"),
                        row("Gagal", "" + all.stream().filter(t -> "Cancel".equals(t.status())).count(), "4")),
                "title2", "Per produk", "list2", group(ok, Trx::nama),
                "title3", "Per jenis", "list3", group(ok, Trx::jenis),
                "title4", "Per pembayaran", "list4", group(ok, Trx::via),
                "p", m("ctxt", ok.size() + " trx", "wctxt", "#333333", "wtxt", "#FFFFFF", "c", pie),
                "jml", jml, "nominal", nominal, "txtbar", "Jumlah transaksi", "warnabar", "#1E88E5",
                "txtline", "Nominal", "warnaline", "#FB8C00", "warnatxt", "#555555");
        Map<LocalDate, Long> days = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (Trx t : ok) days.merge(t.at().toLocalDate(), t.profit(), Long::sum);
        List<Object> his = new ArrayList<>();
        days.forEach((d, v) -> his.add(m("tgl", TGL.format(d), "profit", fmt(v))));
        return ok(u, "0010", m("o", fmt(omzet), "p", fmt(profit),
                        "wobg", "#E3F2FD", "woborder", "#1E88E5", "woicon", "#1E88E5", "wotext", "#0D47A1", "wonominal", "#0D47A1",
                        "wkbg", "#E8F5E9", "wkborder", "#43A047", "wkicon", "#43A047", "wktext", "#1B5E20", "wknominal", "#1B5E20"),
                "titledailyprofit", "Keuntungan harian", "0011", data, "0110", his);
    }

    private static Map<String, Object> row(String txt, String val, String id) {
        return m("txt", txt, "val", val, "id", id);
    }

    private static List<Object> group(List<Trx> ok, Function<Trx, String> by) {
        Map<String, List<Trx>> g = ok.stream().collect(Collectors.groupingBy(by, java.util.TreeMap::new, Collectors.toList()));
        List<Object> rows = new ArrayList<>();
        g.forEach((k, v) -> rows.add(row(k, v.size() + " trx / " + fmt(v.stream().mapToLong(Trx::harga).sum()), k)));
        return rows;
    }

    @SuppressWarnings("unchecked")
    private Object export(User u, Map<String, String> p, String base) {
        String type = p.getOrDefault("type", "");
        if (!List.of("pdf", "jpg", "xls").contains(type)) return fail(u, "01", "Info", "Format tidak dikenal.");
        Map<String, Object> r = report(u, p);
        if (!"00".equals(r.get("0001"))) return r;
        List<String[]> rows = new ArrayList<>();
        Map<String, Object> data = (Map<String, Object>) r.get("0011");
        for (int i = 1; i <= 4; i++) {
            rows.add(new String[]{"" + data.get("title" + i), ""});
            for (Object o : (List<Object>) data.get("list" + i)) {
                Map<String, Object> x = (Map<String, Object>) o;
                rows.add(new String[]{"  " + x.get("txt"), "" + x.get("val")});
            }
        }
        String title = "Rekap " + u.nama + " (" + u.id + ")";
        String name = "rekap-" + u.id + "-" + System.currentTimeMillis() + "." + type;
        try {
            byte[] b = "pdf".equals(type) ? pdf(title, rows) : "jpg".equals(type) ? jpg(title, rows) : xls(title, rows);
            Files.write(files.resolve(name), b);
        } catch (IOException e) {
            return fail(u, "03", "Gagal", "File tidak dapat dibuat.");
        }
        return ok(u, "0011", enc(base + "/files/" + name), "0010", enc(name));
    }

    static byte[] pdf(String title, List<String[]> rows) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL (" + pdfText(title) + ") Tj T*");
        for (String[] r : rows.subList(0, Math.min(rows.size(), 46))) {
            t.append(" T* (").append(pdfText(r[0] + (r[1].isEmpty() ? "" : ": " + r[1]))).append(") Tj");
        }
        t.append(" ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> off = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) {
            off.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static byte[] jpg(String title, List<String[]> rows) throws IOException {
        BufferedImage img = new BufferedImage(600, 60 + 22 * rows.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.drawString(title, 20, 30);
        for (int i = 0; i < rows.size(); i++) {
            g.drawString(rows.get(i)[0], 20, 60 + 22 * i);
            g.drawString(rows.get(i)[1], 380, 60 + 22 * i);
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", o);
        return o.toByteArray();
    }

    /** A BIFF2 worksheet (the plainest real .xls): labels, and numbers where a value is one. */
    static byte[] xls(String title, List<String[]> rows) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        biff(o, 0x09, le(4).putShort((short) 2).putShort((short) 0x10));
        label(o, 0, 0, title);
        for (int i = 0; i < rows.size(); i++) {
            label(o, i + 1, 0, rows.get(i)[0]);
            String v = rows.get(i)[1];
            if (v.matches("-?[0-9.]+")) {
                biff(o, 0x03, le(15).putShort((short) (i + 1)).putShort((short) 1).put(new byte[3]).putDouble(num(v)));
            } else if (!v.isEmpty()) {
                label(o, i + 1, 1, v);
            }
        }
        biff(o, 0x0A, le(0));
        return o.toByteArray();
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void label(ByteArrayOutputStream o, int r, int c, String s) {
        byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
        int n = Math.min(t.length, 255);
        biff(o, 0x04, le(8 + n).putShort((short) r).putShort((short) c).put(new byte[3]).put((byte) n).put(t, 0, n));
    }

    private static void biff(ByteArrayOutputStream o, int id, ByteBuffer data) {
        o.writeBytes(le(4).putShort((short) id).putShort((short) data.capacity()).array());
        o.writeBytes(data.array());
    }

    // ---------- lists ----------
    private Object inboxPage(User u, Map<String, String> p) {
        List<Inbox> mine = inbox.stream().filter(i -> i.user.equals(u.id))
                .sorted(Comparator.comparing((Inbox i) -> i.at).reversed()).toList();
        Map<String, Object> r = page(mine.stream().map(i -> (Object) m("idinbox", "" + i.id, "pesan", i.pesan,
                "tanggal", i.at.getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("id")) + " | " + WAKTU.format(i.at),
                "status", i.status)).toList(), p);
        int from = (int) (Math.max(1, num(p.get("page"))) - 1) * 10;
        mine.stream().skip(from).limit(10).forEach(i -> i.status = "20"); // listed = read
        return r;
    }

    private Object downline(User d) {
        LocalDate today = LocalDate.now();
        Predicate<Trx> todays = t -> t.user().equals(d.id) && t.at().toLocalDate().equals(today);
        return m("kodereseller", d.id, "iddata", d.id, "nama", d.nama, "saldo", fmt(d.saldo), "upline", d.upline,
                "trxtoday", "" + trxs.stream().filter(todays).count(),
                "trxgagaltoday", "" + trxs.stream().filter(todays).filter(t -> "Cancel".equals(t.status())).count(),
                "downline", "" + users.values().stream().filter(x -> x.upline.equals(d.id)).count(),
                "keterangan", "Level " + d.level, "status", "1");
    }

    private static Object tiket(Tiket t) {
        return m("notiket", String.format("D%05d", t.id()), "idtiketcp", "" + t.id(), "judul", "Deposit Rp " + fmt(t.nominal()),
                "isipesan", "Transfer Rp " + fmt(t.nominal()) + " ke rekening deposit.", "waktu", WAKTU.format(t.at()),
                "iddata", "" + t.id(), "status", t.status(), "dibaca", t.dibaca());
    }

    /** Page (from 1) of 10 rows, with "more" "1" when rows follow. */
    private static Map<String, Object> page(List<?> rows, Map<String, String> p) {
        int from = (int) (Math.max(1, num(p.get("page"))) - 1) * 10;
        return m("0001", "00", "0101", rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())),
                "more", rows.size() > from + 10 ? "1" : "0");
    }

    // ---------- helpers ----------
    static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    static final DateTimeFormatter TGL = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private User byKey(String key) {
        return key == null || key.isEmpty() ? null
                : users.values().stream().filter(x -> key.equals(x.key)).findFirst().orElse(null);
    }

    private Product product(String kode) {
        return products.stream().filter(x -> x.kode().equals(kode)).findFirst().orElse(null);
    }

    /** "0001" "00" with the profile fields and the given extra keys. */
    private static Map<String, Object> ok(User u, Object... more) {
        Map<String, Object> r = m("0001", "00", "level", u.level, "saldo", fmt(u.saldo));
        for (int i = 0; i < 5; i++) {
            r.put("saldoewallet" + (i == 0 ? "" : "" + (i + 1)), u.wallets[i] == null ? "0" : fmt(u.wallets[i].saldo));
        }
        r.putAll(m("komisi", fmt(u.komisi), "poin", "" + u.poin, "nama", u.nama, "flashnews", u.flashnews));
        r.putAll(m(more));
        return r;
    }

    private static Map<String, Object> fail(User u, String code, String title, String message) {
        Map<String, Object> r = ok(u, "0101", enc(message), "1001", enc(title));
        r.put("0001", code);
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String enc(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Digits of s as a number ("12.500" is 12500); 0 when none. */
    static long num(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Long.parseLong(d) * (s.trim().startsWith("-") ? -1 : 1);
    }

    /** Grouped with dots, as the app shows amounts: 12500 is "12.500". */
    static String fmt(long v) {
        return String.format(Locale.US, "%,d", v).replace(',', '.');
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> j.add(json(k.toString()) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
