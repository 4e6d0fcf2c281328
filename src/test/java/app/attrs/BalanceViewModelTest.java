/*
 * Tests BalanceViewModel against a real DatabaseHelper under Robolectric. setUp swaps in a new
 * helper and stores one user record through the model. It then attaches a counting observer to the
 * balance LiveData and zeroes the count, so each test counts only what its own calls publish. The
 * tests cover reading the record back, conditional profile writes, syncing from the store and the
 * saldo mask. Every write or publish is followed by idle() before anything is asserted.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.FilterState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BalanceViewModelTest {
    private BalanceViewModel vm;
    /**
     * Counts deliveries to the balance observer since setUp reset it; tests compare it with 0 or 1
     * to tell whether a call published.
     */
    private int published;

    @Before
    public void setUp() throws Exception {
        // The helper is a process singleton; each test gets a fresh one on its own database.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The previous test's helper is closed before the field is cleared, so its database is not
        // left open behind the new one.
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
        vm = newModel();
        // Of these arguments, the tests read back the id U1, the ewallet pair EW1 and OVO, saldo
        // 10000, nama and flashnews; the values 1 to 7 come back as the numbered saldo texts in
        // the mask test.
        vm.saveBalanceRecord("U1", "EW1", "OVO", "500", "2", "10000", "1", "2", "3", "4", "5",
                "6", "7", "Budi", "news");
        idle();
        // The observer is attached after the save has settled, and the count is zeroed only after
        // a second idle, so the current value that LiveData hands to a new observer is not
        // counted.
        vm.getBalanceLiveData().observeForever(s -> published++);
        idle();
        published = 0;
    }

    private static BalanceViewModel newModel() {
        return new BalanceViewModel(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FilterState stored() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    @Test
    public void savedUserIsReadBackByNewModel() {
        // A separate model instance, so the values must come from the store rather than from vm's
        // own state.
        FilterState s = newModel().getBalance();
        assertEquals("U1", s.getId());
        assertEquals("EW1", s.getIdEwallet());
        assertEquals("OVO", s.getEwallet());
        assertEquals("10000", s.getSaldoText());
        assertEquals("Budi", s.getNama());
        assertEquals("news", s.getFlashnews());
    }

    @Test
    public void saveUserProfileWritesOnlyOnChangeWithSaldo() {
        // Changes nama in the table without going through the model, so a later write by
        // saveUserProfile shows as nama no longer being X.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateTable("user", "nama='X'", "1");
        // The same values as setUp's record, so no write is expected and nama stays X.
        vm.saveUserProfile("2", "10000", "1", "2", "3", "4", "5", "6", "7", "Budi", "news");
        idle();
        assertEquals("X", stored().getNama());
        // The nama is new but saldo is empty; the test expects this call to be ignored as well,
        // with no write and no publish.
        vm.saveUserProfile("2", "", "1", "2", "3", "4", "5", "6", "7", "Ani", "news");
        idle();
        assertEquals("X", stored().getNama());
        assertEquals(0, published);

        // Changed fields with a non-empty saldo are written; the apostrophe checks that the name
        // is stored as given, and exactly one value is published.
        vm.saveUserProfile("3", "20000", "1", "2", "3", "4", "5", "6", "7", "O'Neil", "news");
        idle();
        assertEquals("O'Neil", stored().getNama());
        assertEquals("20000", stored().getSaldo());
        assertEquals(1, published);
    }

    @Test
    public void syncPublishesOnlyOnDifference() {
        // The store still matches the published value, so the sync publishes nothing.
        vm.syncBalanceFromStore();
        idle();
        assertEquals(0, published);
        // Changing the ewallet fields in the store makes the next sync differ; it publishes once,
        // and getBalance then returns DANA.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).update("U1", "EW2", "DANA");
        vm.syncBalanceFromStore();
        idle();
        assertEquals(1, published);
        assertEquals("DANA", vm.getBalance().getEwallet());
    }

    @Test
    public void maskFlipsShownTexts() {
        // With masking on, the shown saldo texts read as six asterisks; each toggleBalanceShown
        // flips between the mask and the stored value, and this holds for saldoText and the
        // numbered ewallet texts alike.
        vm.setMaskEnabled(true);
        assertEquals("******", vm.getBalance().getSaldoText());
        vm.toggleBalanceShown();
        assertEquals("10000", vm.getBalance().getSaldoText());
        assertEquals("3", vm.getBalance().getSaldoEwallet3Text());
        vm.toggleBalanceShown();
        assertEquals("******", vm.getBalance().getSaldoEwallet5Text());
    }
}
