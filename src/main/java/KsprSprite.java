/**
 * A sprite drawn with its anchor point, rather than its top left corner, at its position. It
 * shares the frames of the sprite it is made from.
 */
public class KsprSprite
	extends Sprite
{

	public int anchorX, anchorY;

	public KsprSprite (Sprite sprite) {
		frames = sprite.frames;
		width = sprite.width;
		height = sprite.height;
		frameCount = sprite.frameCount;
	}

	public void setAnchor (int x, int y) {
		anchorX = x;
		anchorY = y;
	}

	public void setPosition (int x, int y) {
		super.setPosition (x - anchorX, y - anchorY);
	}
}
