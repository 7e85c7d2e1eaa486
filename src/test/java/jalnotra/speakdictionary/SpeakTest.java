/*
 * Tests that the JavaScript bridge's speak calls reach TextToSpeech. The voice, rate and pitch
 * chosen in MainActivity's statics must be applied, and a second language must be spoken only when
 * the engine reports it as available, with an alert otherwise.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeakTest {

    @Test
    public void speakerSpeaksInChosenVoiceRateAndPitch() {
        MainActivity main = Host.startMain();
        MainActivity.voiceLanguage = "";
        MainActivity.langIndex = 1;
        MainActivity.speechRate = "1.50";
        MainActivity.pitch = "0.75";
        // The text in parentheses is dropped before speaking, so "apple (fruit)" is spoken as
        // "apple " with its trailing space.
        Host.bridge(main).jsSpeak("apple (fruit)");
        Host.settle();
        ShadowTextToSpeech tts = shadowOf(main.tts);
        assertEquals("apple ", tts.getLastSpokenText());
        assertEquals(new Locale("en", "GB"), tts.getCurrentLanguage());
        // The engine stores rate and pitch multiplied by 100: 1.50 becomes 150, 0.75 becomes 75.
        Bundle params = ReflectionHelpers.getField(main.tts, "mParams");
        assertEquals(150, params.getInt("rate"));
        assertEquals(75, params.getInt("pitch"));
    }

    @Test
    public void otherLanguageSpeaksOnlyWhenEngineHasIt() {
        MainActivity main = Host.startMain();
        Host.bridge(main).jsSpeakOther("táo (apple)", "vi");
        Host.settle();
        ShadowTextToSpeech tts = shadowOf(main.tts);
        // Vietnamese is not yet available in the shadow engine, so nothing is spoken and the
        // not-available alert is shown.
        assertNull(tts.getLastSpokenText());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.s_language_not_available),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Once vi-VN is added to the shadow's available languages, the same text is spoken in that
        // locale.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("vi", "VN"));
        MainActivity.otherLanguage = "vietnamese";
        Host.bridge(main).js_speak_other_lang("táo (apple)");
        Host.settle();
        assertEquals("táo ", tts.getLastSpokenText());
        assertEquals(new Locale("vi", "VN"), tts.getCurrentLanguage());
    }
}
