// Stand-in for the Flutter engine embedding: the engine's plugin registry.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
