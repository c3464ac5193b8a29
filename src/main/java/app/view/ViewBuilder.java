/*
 * Base for builders that produce a BuildResult on a RenderEngine. Fluent setters store the engine,
 * viewport, listener and config; setEngine must come before setViewport, which reads
 * engine.renderer to push the new size and scale. obtain() builds once between the renderer's
 * beginUpdate and endUpdate, runs onBuilt, and caches the result for every later call.
 */
package app.view;

import model.BuildResult;
import model.RenderConfig;
import model.ViewportInfo;

import render.RenderEngine;

public abstract class ViewBuilder {

    protected RenderConfig config;

    protected int width;
    protected int height;
    protected float density;
    protected float scaledDensity;

    private BuildResult cachedResult;

    protected ViewportInfo layout;

    protected RenderEngine engine;

    protected Listener listener;

    public BuildResult obtain() {
        if(cachedResult != null) {
            return cachedResult;
        }

        engine.renderer.beginUpdate();
        {
            cachedResult = buildResult();
            onBuilt();
        }
        engine.renderer.endUpdate();

        return cachedResult;
    }

    public RenderConfig getConfig() {
        return config;
    }

    /**
     * The scale is the inverse of density minus 0.6: density 2.6 gives 1 / 2.0 = 0.5.
     */
    protected float computeScale() {
        return 1f / (density - 0.6f);
    }

    protected abstract BuildResult buildResult();

    /**
     * Reruns only the onBuilt hook; the cached result stays.
     */
    public void refresh() {
        onBuilt();
    }

    protected void onBuilt() {

    }

    public ViewBuilder setEngine(RenderEngine engine) {
        this.engine =engine;
        return this;
    }

    public ViewBuilder setViewport(ViewportInfo layout) {
        this.layout = layout;
        width = layout.getWidth();
        height = layout.getHeight();
        density = layout.getDensity();
        scaledDensity = layout.getScaledDensity();

        engine.renderer.beginUpdate();
        engine.renderer.resize(width, height, computeScale());
        engine.renderer.endUpdate();
        return this;
    }

    public ViewBuilder setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ViewBuilder setConfig(RenderConfig config) {
        this.config = config;
        return this;
    }

    public interface Listener {

    }
}
