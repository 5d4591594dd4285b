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

  ImageItem(boolean hasLink, int tagIndex, int line, int index)
  {
    // 5 is the picture's item type.
    super(hasLink, tagIndex, line, 5);
  }

  final void paint(int y, int selectedIndex, Graphics g)
  {
    // ids start at 1, so id 1 is element 0 of images.
    Image image = this.imageId == -1 ? PageLayout.errorImage : (Image)PageLayout.images.elementAt(this.imageId - 1);
    g.drawImage(image, this.x, y, Graphics.LEFT | Graphics.TOP);
    if ((this.hasLink) && (this.tagIndex == selectedIndex))
    {
      g.setColor(AppConfig.menuSelectColor);
      // Only a selected picture with a link gets a frame. The -1 keeps the frame inside width by
      // height.
      g.drawRect(this.x, y, this.width - 1, this.height - 1);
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
