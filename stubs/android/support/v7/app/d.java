// Stand-in for the shrunk app-compat AppCompatActivity: hands on to the platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class d extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a getSupportActionBar() {
        return new a(getActionBar());
    }
}
