package network;

import static org.junit.Assert.assertEquals;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

import org.junit.Rule;
import org.junit.Test;

import standin.StandInServer;

public class RetrofitClientTest {
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/stories");

    @Test
    public void storiesAreLookedUpByDietDataAndLanguage() throws Exception {
        ApiService api = RetrofitClient.getClient().create(ApiService.class);
        assertEquals("Keto auf Deutsch", firstText(api.getContent("keto", "story", "com.ixnonor.travel", "de", "1").execute().body()));
        assertEquals("Keto", firstText(api.getContent("keto", "story", "com.ixnonor.travel", "fr", "1").execute().body()));
    }

    private static String firstText(Base base) {
        return base.getHome().getStories().get(0).getPages().get(0).getTexts().get(0).getText();
    }
}
