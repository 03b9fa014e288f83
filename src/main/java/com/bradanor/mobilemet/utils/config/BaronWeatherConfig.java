package com.bradanor.mobilemet.utils.config;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's config, read from res/raw/config.json.
 */
public class BaronWeatherConfig {

    /**
     * The page model that the fragment shows, read anew from the config on each call.
     */
    public static CategoriesPageModel getPage(Fragment fragment) {
        try (Reader reader = new InputStreamReader(
                fragment.getResources().openRawResource(R.raw.config), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, CategoriesPageModel.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
