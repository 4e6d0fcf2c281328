package base;

import androidx.appcompat.app.AppCompatActivity;

/** The AppCompatActivity base of the payment, QRIS confirmation and rekap screens. */
public abstract class BaseActivity extends AppCompatActivity {
}
