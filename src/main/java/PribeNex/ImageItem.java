package PribeNex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a picture of the page: PageLayout.images[imageId - 1], or the error image for -1
final class ImageItem extends Item
{
  int imageId;
  int width;
  int height;
  int hAlign;
  int vAlign;

  ImageItem(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3)
  {
    super(paramBoolean, paramInt1, paramInt2, 5);
  }

  final void paint(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    Image localImage = this.imageId == -1 ? PageLayout.errorImage : (Image)PageLayout.images.elementAt(this.imageId - 1);
    paramGraphics.drawImage(localImage, this.x, paramInt1, Graphics.LEFT | Graphics.TOP);
    if ((this.hasLink) && (this.tagIndex == paramInt2))
    {
      paramGraphics.setColor(AppConfig.menuSelectColor);
      paramGraphics.drawRect(this.x, paramInt1, this.width - 1, this.height - 1);
    }
  }

  final int getWidth()
  {
    return this.width;
  }

  final int getHeight()
  {
    return this.height;
  }
}
