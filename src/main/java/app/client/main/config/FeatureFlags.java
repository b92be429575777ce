package app.client.main.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches for optional tips and prompts, by name ("post", "like_post"). None is switched on in
 * this build.
 */
public class FeatureFlags {

    public static final FeatureFlags instance = new FeatureFlags();

    public final Set<String> enabled = new HashSet<>();

    public boolean isEnabled(String name) {
        return enabled.contains(name);
    }
}
