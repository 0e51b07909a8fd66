package in.galtadex.hdwallpapers.actresswallpapers;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsTheServersSections() throws Exception {
        final MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        final RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(latest) > 0;
            }
        });
        assertEquals(8, rows(latest));
        assertEquals(4, rows((RecyclerView) main.findViewById(R.id.rv_home_cat)));
    }
}
