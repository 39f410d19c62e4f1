// Stand-in for Forge's ForgeConfigSpec.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ForgeConfigSpec {
    private final Builder builder;

    private ForgeConfigSpec(Builder builder) { this.builder = builder; }

    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
            if (Files.exists(file)) config.load();
            builder.spec.correct(config);
            builder.comments.forEach(config::setComment);
            config.save();
            builder.loaded.putAll(config);
        }
    }

    public static class Builder {
        private final ConfigSpec spec = new ConfigSpec();
        private final Map<String, String> comments = new HashMap<>();
        private final Config loaded = Config.inMemory();
        /**
         * Unlike Forge, which clears the comment after each define, it carries over here to later
         * defines that set none.
         */
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public ConfigValue<Boolean> define(String path, boolean defaultValue) {
            spec.define(path, defaultValue);
            return value(path);
        }

        public ConfigValue<Integer> defineInRange(String path, int defaultValue, int min, int max) {
            spec.defineInRange(path, defaultValue, min, max);
            return value(path);
        }

        private <T> ConfigValue<T> value(String path) {
            comments.put(path, comment);
            return new ConfigValue<>(path, loaded);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(this); }
    }

    public record ConfigValue<T>(String path, Config loaded) {
        /**
         * Before any load this gives null, whereas Forge throws instead.
         */
        public T get() { return loaded.get(path); }
    }
}
