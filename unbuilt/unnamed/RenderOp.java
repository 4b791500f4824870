/*
 * Abstract drawing step with owner and enabled flag; subclasses draw and dispose.
 */
package unnamed;

public abstract class RenderOp {

    public RenderTarget owner;
    public boolean enabled;

    public abstract void drawTo(DrawContext ctx, DrawBounds bounds, long timestamp);

    public abstract void dispose();
}
