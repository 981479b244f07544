package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.granny.mapminecraft.R;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    private String tabTitles() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    @Test
    public void startShowsTheAllMapsTabThenOneTabPerCategory() {
        startApp();
        assertEquals("MAPS,HIDE AND SEEK,SKYBLOCK,SURVIVAL", tabTitles());
    }
}
