// Stand-in for the Flutter engine embedding (the engine is a host program, not rebuilt): holds the
// Dart-side messenger and the plugin registry; adding a plugin attaches it to the engine.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final Registry plugins;

    public FlutterEngine(Context context) {
        plugins = new Registry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger));
    }

    public BinaryMessenger getDartExecutor() {
        return messenger;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * This only detaches and drops the plugins; Flutter's destroy also shuts down the Dart
     * executor and the native engine.
     */
    public void destroy() {
        plugins.removeAll();
    }

    static final class Registry implements PluginRegistry {
        private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;

        Registry(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        @Override
        public synchronized void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            // Only engine attachment happens here, whereas Flutter also gives ActivityAware
            // plugins the activity when one is attached.
            plugin.onAttachedToEngine(binding);
        }

        @Override
        public synchronized FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public synchronized boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        synchronized void removeAll() {
            for (FlutterPlugin plugin : plugins.values()) {
                plugin.onDetachedFromEngine(binding);
            }
            plugins.clear();
        }
    }
}
