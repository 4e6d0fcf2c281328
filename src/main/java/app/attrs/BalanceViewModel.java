/*
 * Holds the signed-in user's balance state for the screens that share it. The constructor loads
 * that state from DatabaseHelper and publishes it through balanceLiveData. Most methods either
 * change the single FilterState held in balance and then post it, or write to the database through
 * the repository and copy the written values into that state. A separate ProfileDraft collects
 * per-slot wallet details for slots 1 to 5 and some contact fields, and its setters never publish
 * anything. Several methods replace balance with a new object, so a reference taken earlier from
 * getBalance stops following later changes once that happens.
 */
package app.attrs;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.ProfileDraft;
import com.quasarix.otoreport.library.RecordItem;
import com.quasarix.otoreport.library.TokenRecord;

import java.util.ArrayList;
import java.util.List;

public class BalanceViewModel extends AndroidViewModel {
    private final DatabaseHelper repository;
    /**
     * Observers receive the FilterState instance itself on each post, not a copy, so anything that
     * changes balance also changes what observers already hold.
     */
    private final MutableLiveData<FilterState> balanceLiveData = new MutableLiveData<>();
    /**
     * Posted once, in the constructor, with a fresh ProfileDraft that is not the draft field; the
     * profile setters change only draft, so they never reach this LiveData.
     */
    private final MutableLiveData<ProfileDraft> stateLiveData = new MutableLiveData<>();
    private FilterState balance = new FilterState();
    private ProfileDraft draft = new ProfileDraft();

    public BalanceViewModel(Application application) {
        super(application);
        // Passing the application context ties the helper to the process rather than to any one
        // screen.
        repository = DatabaseHelper.getInstance(application.getApplicationContext());
        balance = repository.getUser();
        balanceLiveData.postValue(balance);
        // The token is set after the post, on the same instance that was posted, and no second
        // post is made for it. getToken must return non-null, because getValue is called on its
        // result.
        TokenRecord token = repository.getToken();
        balance.setToken(token.getValue());
        stateLiveData.postValue(new ProfileDraft());
    }

    /**
     * Only the draft slot is cleared here. balance and its LiveData are untouched, although the
     * slot setters also copy their wallet balance into balance.
     */
    public void clearSecondaryProfile() {
        draft.clearSlot2();
    }

    public void clearTertiaryProfile() {
        draft.clearSlot3();
    }

    public void clearQuaternaryProfile() {
        draft.clearSlot4();
    }

    public void clearQuinaryProfile() {
        draft.clearSlot5();
    }

    /**
     * Replaces the state rather than clearing it, so the session, token and flags held by the old
     * object are not carried over. syncAndGetBalance and saveBalanceRecord, by contrast, copy
     * session and balanceShown forward.
     */
    public void resetBalance() {
        balance = new FilterState();
        balance.init();
        balanceLiveData.postValue(balance);
    }

    /**
     * Every argument goes into draft slot 1. Only walletBalance is also copied into the balance
     * state, and nothing is published, so observers see it on the next publish. The slot 2 to 5
     * setters below follow the same rule.
     */
    public void setPrimaryProfile(String code, String title, String walletBalance, String adminFee,
                                  String imageType, String icon, String actionType,
                                  String link, String method, String project) {
        draft.setCode1(code);
        draft.setTitle1(title);
        draft.setBalance1(walletBalance);
        draft.setAdminFee1(adminFee);
        draft.setImageType1(imageType);
        draft.setIcon1(icon);
        draft.setActionType1(actionType);
        draft.setLink1(link);
        draft.setMethod1(method);
        draft.setProject1(project);
        balance.setSaldoEwallet(walletBalance);
    }

    public void setSecondaryProfile(String code, String title, String walletBalance, String adminFee,
                                    String imageType, String icon, String actionType,
                                    String link, String method, String project) {
        draft.setCode2(code);
        draft.setTitle2(title);
        draft.setBalance2(walletBalance);
        draft.setAdminFee2(adminFee);
        draft.setImageType2(imageType);
        draft.setIcon2(icon);
        draft.setActionType2(actionType);
        draft.setLink2(link);
        draft.setMethod2(method);
        draft.setProject2(project);
        balance.setSaldoEwallet2(walletBalance);
    }

    public void setTertiaryProfile(String code, String title, String walletBalance, String adminFee,
                                   String imageType, String icon, String actionType,
                                   String link, String method, String project) {
        draft.setCode3(code);
        draft.setTitle3(title);
        draft.setBalance3(walletBalance);
        draft.setAdminFee3(adminFee);
        draft.setImageType3(imageType);
        draft.setIcon3(icon);
        draft.setActionType3(actionType);
        draft.setLink3(link);
        draft.setMethod3(method);
        draft.setProject3(project);
        balance.setSaldoEwallet3(walletBalance);
    }

    public void setQuaternaryProfile(String code, String title, String walletBalance, String adminFee,
                                     String imageType, String icon, String actionType,
                                     String link, String method, String project) {
        draft.setCode4(code);
        draft.setTitle4(title);
        draft.setBalance4(walletBalance);
        draft.setAdminFee4(adminFee);
        draft.setImageType4(imageType);
        draft.setIcon4(icon);
        draft.setActionType4(actionType);
        draft.setLink4(link);
        draft.setMethod4(method);
        draft.setProject4(project);
        balance.setSaldoEwallet4(walletBalance);
    }

    public void setQuinaryProfile(String code, String title, String walletBalance, String adminFee,
                                  String imageType, String icon, String actionType,
                                  String link, String method, String project) {
        draft.setCode5(code);
        draft.setTitle5(title);
        draft.setBalance5(walletBalance);
        draft.setAdminFee5(adminFee);
        draft.setImageType5(imageType);
        draft.setIcon5(icon);
        draft.setActionType5(actionType);
        draft.setLink5(link);
        draft.setMethod5(method);
        draft.setProject5(project);
        balance.setSaldoEwallet5(walletBalance);
    }

    public void setBalanceShown(boolean shown) {
        // Returns early when the flag already matches, so repeated calls do not wake observers;
        // calling setBalanceShown(true) twice posts only once.
        if (balance.isBalanceShown() == shown) {
            return;
        }
        balance.setBalanceShown(shown);
        balanceLiveData.postValue(balance);
    }

    public void setMaskEnabled(boolean shown) {
        // Uses the same guard as setBalanceShown, applied to the mask flag; the parameter named
        // shown holds the new mask value.
        if (balance.isMaskEnabled() == shown) {
            return;
        }
        balance.setMaskEnabled(shown);
        balanceLiveData.postValue(balance);
    }

    public void clearCurrentBalance() {
        // Calls init without posting, so observers keep the previous value until another method
        // publishes, for example publishBalance.
        balance.init();
    }

    /**
     * Reloads the stored user. Only if a compared field differs are those fields copied into the
     * existing balance object, which keeps its identity and every field not copied, such as the
     * session and token; then init runs and the state is posted.
     */
    public void syncBalanceFromStore() {
        FilterState snapshot = repository.getUser();
        // Nulls on the in-memory side count as empty strings. A local null against a stored "" is
        // no change, while a stored null always counts as a change, because "".equals(null) is
        // false.
        String idEwallet = balance.getIdEwallet() == null ? "" : balance.getIdEwallet();
        String saldoPulsa = balance.getSaldoPulsa() == null ? "" : balance.getSaldoPulsa();
        String ewallet = balance.getEwallet() == null ? "" : balance.getEwallet();
        // The saldo fields are compared through their text getters but copied below through the
        // raw getters. The other getters compared here must return non-null, since equals is
        // called on them.
        if (!idEwallet.equals(snapshot.getIdEwallet()) || !saldoPulsa.equals(snapshot.getSaldoPulsa())
                || !ewallet.equals(snapshot.getEwallet()) || !balance.getLevel().equals(snapshot.getLevel())
                || !balance.getSaldoText().equals(snapshot.getSaldoText())
                || !balance.getSaldoEwalletText().equals(snapshot.getSaldoEwalletText())
                || !balance.getSaldoEwallet2Text().equals(snapshot.getSaldoEwallet2Text())
                || !balance.getSaldoEwallet3Text().equals(snapshot.getSaldoEwallet3Text())
                || !balance.getSaldoEwallet4Text().equals(snapshot.getSaldoEwallet4Text())
                || !balance.getSaldoEwallet5Text().equals(snapshot.getSaldoEwallet5Text())
                || !balance.getKomisi().equals(snapshot.getKomisi()) || !balance.getPoin().equals(snapshot.getPoin())
                || !balance.getNama().equals(snapshot.getNama())
                || !balance.getFlashnews().equals(snapshot.getFlashnews())) {
            balance.setIdEwallet(snapshot.getIdEwallet());
            balance.setEwallet(snapshot.getEwallet());
            balance.setSaldoPulsa(snapshot.getSaldoPulsa());
            balance.setLevel(snapshot.getLevel());
            balance.setSaldo(snapshot.getSaldo());
            balance.setSaldoEwallet(snapshot.getSaldoEwallet());
            balance.setSaldoEwallet2(snapshot.getSaldoEwallet2());
            balance.setSaldoEwallet3(snapshot.getSaldoEwallet3());
            balance.setSaldoEwallet4(snapshot.getSaldoEwallet4());
            balance.setSaldoEwallet5(snapshot.getSaldoEwallet5());
            balance.setKomisi(snapshot.getKomisi());
            balance.setPoin(snapshot.getPoin());
            balance.setNama(snapshot.getNama());
            balance.setFlashnews(snapshot.getFlashnews());
            // init runs only after every field is set and before the post, so observers receive
            // the state as it is after init.
            balance.init();
            balanceLiveData.postValue(balance);
        }
    }

    /**
     * Stores the four values in the draft only; nothing is written to the database or published.
     */
    public void setContactInfo(String email, String warna, String status, String totalKirim) {
        draft.setEmail(email);
        draft.setWarna(warna);
        draft.setStatus(status);
        draft.setTotalKirim(totalKirim);
    }

    public void toggleBalanceShown() {
        // Flips whether the balance is shown and publishes the state.
        balance.toggleBalanceShown();
        balanceLiveData.postValue(balance);
    }

    public void saveAccountPrefs(String userid, String idewallet, String ewallet) {
        // Writes to the database only. balance keeps its old idEwallet and ewallet until a sync,
        // such as syncBalanceFromStore, reads them back.
        repository.update(userid, idewallet, ewallet);
    }

    public void publishBalance() {
        // Posts the current state unchanged, which lets callers push changes made by methods that
        // do not post, such as clearCurrentBalance or the slot setters.
        balanceLiveData.postValue(balance);
    }

    public void saveAccountExtras(String userid, String namaBank, String rekeningEwallet) {
        // Writes to the database only; the in-memory state is left as it is.
        repository.updateExtra(userid, namaBank, rekeningEwallet);
    }

    public void saveUserProfile(String level, String saldo, String saldoEwallet, String saldoEwallet2,
                                String saldoEwallet3, String saldoEwallet4, String saldoEwallet5, String komisi,
                                String poin, String nama, String flashnews) {
        // Each argument is compared with the current value's text getter. If every one matches,
        // nothing is written or posted.
        boolean changed = !balance.getLevel().equals(level) || !balance.getSaldoText().equals(saldo)
                || !balance.getSaldoEwalletText().equals(saldoEwallet)
                || !balance.getSaldoEwallet2Text().equals(saldoEwallet2)
                || !balance.getSaldoEwallet3Text().equals(saldoEwallet3)
                || !balance.getSaldoEwallet4Text().equals(saldoEwallet4)
                || !balance.getSaldoEwallet5Text().equals(saldoEwallet5) || !balance.getKomisi().equals(komisi)
                || !balance.getPoin().equals(poin) || !balance.getNama().equals(nama)
                || !balance.getFlashnews().equals(flashnews);
        // When saldo is empty, nothing is written or published, even if other fields differ.
        if (changed && !saldo.isEmpty()) {
            // Quotes are doubled so the values cannot break out of the SQL literals
            String values = "level='" + level.replace("'", "''") + "', saldo='" + saldo.replace("'", "''")
                    + "', saldoewallet='" + saldoEwallet.replace("'", "''")
                    + "', saldoewallet2='" + saldoEwallet2.replace("'", "''")
                    + "', saldoewallet3='" + saldoEwallet3.replace("'", "''")
                    + "', saldoewallet4='" + saldoEwallet4.replace("'", "''")
                    + "', saldoewallet5='" + saldoEwallet5.replace("'", "''")
                    + "', komisi='" + komisi.replace("'", "''") + "', poin='" + poin.replace("'", "''")
                    + "', nama='" + nama.replace("'", "''") + "', flashnews='"
                    + flashnews.replace("'", "''") + "'";
            // Each argument goes to the column of its name, saldoEwallet through saldoEwallet5 to
            // saldoewallet through saldoewallet5. A nama of O'Neil is sent as nama='O''Neil'. Every
            // argument must be non-null, or replace throws before anything is written.
            repository.updateTable("user", values, "1");
            balance.setLevel(level);
            balance.setSaldo(saldo);
            balance.setSaldoEwallet(saldoEwallet);
            // Each wallet balance is also copied into the draft slot of the same number, so the
            // draft and balance agree after a save.
            draft.setBalance1(saldoEwallet);
            balance.setSaldoEwallet2(saldoEwallet2);
            draft.setBalance2(saldoEwallet2);
            balance.setSaldoEwallet3(saldoEwallet3);
            draft.setBalance3(saldoEwallet3);
            balance.setSaldoEwallet4(saldoEwallet4);
            draft.setBalance4(saldoEwallet4);
            balance.setSaldoEwallet5(saldoEwallet5);
            draft.setBalance5(saldoEwallet5);
            balance.setKomisi(komisi);
            balance.setPoin(poin);
            balance.setNama(nama);
            balance.setFlashnews(flashnews);
            balanceLiveData.postValue(balance);
        }
    }

    public long getCountByKey(String key, String value) {
        return repository.count(key, value);
    }

    public void clearCache() {
        repository.clearCache();
    }

    public void deleteItem(String key) {
        repository.delete(key);
    }

    public void clearHistory() {
        repository.clearHistory();
    }

    public void resetSession() {
        // Clears the history in the database, then swaps in a blank state whose idEwallet,
        // saldoPulsa and ewallet are empty strings rather than null, and posts it.
        repository.clearHistory();
        balance = new FilterState();
        balance.setIdEwallet("");
        balance.setSaldoPulsa("");
        balance.setEwallet("");
        balance.init();
        balanceLiveData.postValue(balance);
    }

    public RecordItem findRecord(String column, String id) {
        // Looks up one stored record by column and id; the result comes straight from the
        // repository.
        return repository.find(column, id);
    }

    public ProfileDraft getDraft() {
        // Returns the live draft, not a copy, so changes made by the caller are seen by this view
        // model.
        return draft;
    }

    public ArrayList getAllItems() {
        return repository.getAll();
    }

    public ArrayList queryItems(String menuLevel, String cacheKey) {
        return repository.query(menuLevel, cacheKey);
    }

    public FilterState getBalance() {
        // Returns the current instance. Any later reset, sync or save that replaces balance leaves
        // the caller holding the old object.
        return balance;
    }

    public MutableLiveData<FilterState> getBalanceLiveData() {
        return balanceLiveData;
    }

    /**
     * Uses the same change test as syncBalanceFromStore, but on a difference it adopts the fresh
     * snapshot as balance instead of copying into the old object.
     */
    public FilterState syncAndGetBalance() {
        FilterState snapshot = repository.getUser();

        String idEwallet = balance.getIdEwallet() == null ? "" : balance.getIdEwallet();
        String saldoPulsa = balance.getSaldoPulsa() == null ? "" : balance.getSaldoPulsa();
        String ewallet = balance.getEwallet() == null ? "" : balance.getEwallet();

        if (!idEwallet.equals(snapshot.getIdEwallet()) || !saldoPulsa.equals(snapshot.getSaldoPulsa())
                || !ewallet.equals(snapshot.getEwallet()) || !balance.getLevel().equals(snapshot.getLevel())
                || !balance.getSaldoText().equals(snapshot.getSaldoText())
                || !balance.getSaldoEwalletText().equals(snapshot.getSaldoEwalletText())
                || !balance.getSaldoEwallet2Text().equals(snapshot.getSaldoEwallet2Text())
                || !balance.getSaldoEwallet3Text().equals(snapshot.getSaldoEwallet3Text())
                || !balance.getSaldoEwallet4Text().equals(snapshot.getSaldoEwallet4Text())
                || !balance.getSaldoEwallet5Text().equals(snapshot.getSaldoEwallet5Text())
                || !balance.getKomisi().equals(snapshot.getKomisi()) || !balance.getPoin().equals(snapshot.getPoin())
                || !balance.getNama().equals(snapshot.getNama())
                || !balance.getFlashnews().equals(snapshot.getFlashnews())) {
            // Only the session and balanceShown are carried over. The mask flag, token and
            // anything else come from the snapshot, and no init call is made here, unlike
            // syncBalanceFromStore.
            snapshot.setSession(balance.getSession());
            snapshot.setBalanceShown(balance.isBalanceShown());
            balance = snapshot;
            balanceLiveData.postValue(balance);
        }

        // Returns the current balance whether or not it changed.
        return balance;
    }

    public void setSessionToken(String token) {
        // Saves the token to the repository only. The token held in balance, set in the
        // constructor, is not updated here.
        repository.saveToken(token);
    }

    public void saveBankAccount(
            String ewallet_id,
            String ewallet_rek,
            String ewallet_atas_nama,
            String ewallet_nama_bank,
            String cabang,
            String deposit
    ) {
        repository.saveAccount(ewallet_id, ewallet_rek, ewallet_atas_nama, ewallet_nama_bank, cabang, deposit);
    }

    public void saveBalanceRecord(String userid, String idEwallet, String ewallet, String saldoPulsa,
                                  String level, String saldo, String saldoEwallet, String saldoEwallet2,
                                  String saldoEwallet3, String saldoEwallet4, String saldoEwallet5, String komisi,
                                  String poin, String nama, String flashnews) {
        // Inserts a user row, then builds the in-memory state from the same arguments instead of
        // reading the row back.
        repository.insertUser(userid, idEwallet, ewallet, saldoPulsa, level, saldo, saldoEwallet, saldoEwallet2,
                saldoEwallet3, saldoEwallet4, saldoEwallet5, komisi, poin, nama, flashnews);

        // The constructor takes ewallet before idEwallet, the reverse of this method's parameter
        // order.
        FilterState created = new FilterState(userid, ewallet, idEwallet, saldoPulsa, "0", level, saldo,
                saldoEwallet, saldoEwallet2, saldoEwallet3, saldoEwallet4, saldoEwallet5, komisi, poin, nama, flashnews);
        // Session and balanceShown are kept from the previous state, so the new user keeps whether
        // the balance is shown.
        created.setSession(balance.getSession());
        created.setBalanceShown(balance.isBalanceShown());
        balance = created;
        balance.init();
        // Posts created, which is by now the same object as balance.
        balanceLiveData.postValue(created);
    }

    public void clearAll() {
        // Does the same in-memory reset as resetSession, but calls deleteAll on the repository in
        // place of clearHistory.
        repository.deleteAll();
        balance = new FilterState();
        balance.setIdEwallet("");
        balance.setSaldoPulsa("");
        balance.setEwallet("");
        balance.init();
        balanceLiveData.postValue(balance);
    }

    public void saveMenuItems(List items) {
        repository.insertItems(items);
    }

    public void saveItemsFor(String idmem, List items) {
        repository.insertItemsFor(idmem, items);
    }

    public void clearPrimaryProfile() {
        draft.clearSlot1();
    }
}
