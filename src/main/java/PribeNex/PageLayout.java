/*
 * Turns an array of server-sent attribute tables into a vertically laid-out page of text, inputs,
 * buttons, images and separator lines, tracks which selectable tag has focus, and paints the
 * visible slice with a scrollbar. layoutTags sends each table through parseTag to get a
 * ServerRequest, then places an item by advancing cursorX; newLine closes a line by recording its
 * top in lineStarts and adding lineHeight to pageHeight. scrollUp and scrollDown move
 * selectedIndex with findNeighbourLine and findLine and shift firstVisibleLine, which paint turns
 * into a pixel offset through lineStarts. Counters, cursor and pageHeight keep growing across
 * layoutTags calls, so reset is what returns them to an empty page.
 */
package PribeNex;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

final class PageLayout
{
	/**
	 * Canvas handed to every created item; also supplies fontHeight, logout and openRequest.
	 */
	private ForumCanvas owner;

    /**
     * Notified with true when a "bg" tag arrives, just before the owner logs out.
     */
    protected static InfoListener infoListener;
    private int viewWidth;
	private int contentHeight;
	private int baseY;
	/**
	 * Screen y where content begins: title bar height plus 2. paint adds it to each item's page y.
	 */
	private int topOffset;
	private int cursorX = 6; // 新增元素的准备放置的x坐标, 初始化时等于内容区域左边空白，
												// 当超过内容区域右边界时则需要自动换行
	private int pageHeight; // 内容区域的总高度
	private int scrollPixel; // 屏幕上端的滚动条绘制的坐标值
    private int lineCount;  // 内容区域总的行数
    private int lineHeight; // 目前正在添加的一行的行高，换行时累加到pageHeight
    /**
     * Counts every table handled by layoutTags, including ones whose layout threw.
     */
    private int processedCount;
    /**
     * Number of tags added so far. A selectable item is built with this value as its tagIndex
     * before addTag increments it, so its tagIndex equals its request's position in tags.
     */
    private int elementCount; // tag的index
    /**
     * Mirrors items.size(); getItem checks indexes against it.
     */
    private int itemCount;    // item的index
    /**
     * Position in tags of the focused request. Items whose tagIndex matches it are drawn as
     * selected.
     */
    private int selectedIndex;  // selectedID的index
    
    private Vector items ;	// 页面上的所有item, layout控制其显示
    private Vector tags ;
    private Vector controls; // element to submit when button clicked
	/**
	 * Holds one entry per newLine plus one final entry after layout, so entry i+1 is the bottom of
	 * line i.
	 */
	protected static  Vector lineStarts;	// 每一行的起始高度

    /**
     * Images decoded from the current batch of tags. Pic tags refer to them by 1-based id.
     */
    protected static Vector images = new Vector();

    private int scrollBarWidth;
	private int scrollTrackHeight; // 滚动条的高度
	private int scrollBarX;
	private int scrollBarY;
	private int scrollThumbWidth;
	private int scrollThumbHeight; // 滚动块的高度
	private boolean scrollable = false;

	private int wrapWidth;  // 开始自动换行的宽度，为写字空白区域长度 - 滚动条宽度
    private int visibleHeight;
    /**
     * Line of the last item drawn by the latest paint, read by the scroll methods.
     */
    private int lastVisibleLine;
	/**
	 * Top line of the view; paint converts it to scrollPixel.
	 */
	private int firstVisibleLine;
	/**
	 * Drawn in place of any pic whose id matches no loaded image. Stays null if the resource fails
	 * to load.
	 */
	protected static Image errorImage;

    /**
     * An entry's position in this array is the numeric type code stored in req.type, and the
     * switch cases use those positions: 0 text, 1 txtinput, 2 button, 5 pic, 17 partline, and so
     * on.
     */
    private String tagNames[] = null;
    
    /**
     * Geometry is taken from ForumCanvas static sizes, so they must be set before construction.
     * For example, canvasWidth 176 gives scrollBarX 176-5-1=170 and wrapWidth 176-5-2=169.
     */
    PageLayout(ForumCanvas owner)
    {
        tagNames = new String[] { "text", "txtinput", "button", "savearg", "newline", "pic", "title",
			"bg", "info", "location", "prover", "ver", "vsturl", "cmd", "retid", "subretid", "nm", "partline", "blank" };
        this.owner = owner;
        tags = new Vector();
        items = new Vector();
        controls = new Vector();
        lineStarts = new Vector();

        baseY = 0;
        topOffset = ForumCanvas.titleOffset + 2;
        viewWidth = ForumCanvas.canvasWidth;
		contentHeight = ForumCanvas.canvasHeight - ForumCanvas.softKeyBarHeight - topOffset;
		scrollBarWidth = 5;
		scrollBarX = viewWidth - scrollBarWidth - 1;
		scrollBarY = topOffset + 1;
		scrollTrackHeight = contentHeight - 2;
		scrollThumbWidth = scrollBarWidth - 2;
		scrollThumbHeight = 0;
		wrapWidth = viewWidth - scrollBarWidth - 2;
        visibleHeight = contentHeight;

        try
        {
            errorImage = Image.createImage("/PribeNex/error.png");
        }
        catch (Exception e)
        {
        }
   }
    
    /**
     * Places one piece of text at the cursor. The cursor moves by xo before placement and by
     * lineEnd after it, and lineHeight grows to the tallest piece on the line. Unlinked text gets
     * tagIndex -1, so it never matches a selection.
     */
    private void addText(String content, boolean hasLink, int xo, int lineStart, int lineEnd, int color, int size, int style)
    {
        TextItem textItem;
        if(hasLink){
            textItem = new TextItem(content, true, elementCount, lineCount, itemCount, owner);
        }else{
            textItem = new TextItem(content, false, -1, lineCount, itemCount, owner);
        }
        {
			cursorX += xo;
			textItem.x = cursorX;
			textItem.y = pageHeight;
			textItem.color = color;
			textItem.size = size;
			textItem.style = style;
			// Callers pass 0 when a newLine follows at once, since that resets the cursor anyway,
			// and the string width otherwise.
			cursorX += lineEnd;
			if (lineHeight < textItem.getHeight())
				lineHeight = textItem.getHeight();
		}

        addItem(textItem);
	}
    
    private void addItem(Item item)
	{
		if (items == null)
			items = new Vector();
		items.addElement(item);
		itemCount++;
    }
    
    /**
     * Returns null for an index outside 0..itemCount-1 or if the lookup throws.
     */
    private Item getItem(int i)
	{
        try{
            if(i < 0 || i >= itemCount)
                return null;
        	return (Item) items.elementAt(i);
        }catch(Exception e){
        	return null;
        }
    }
    
	private void addTag(ServerRequest tag)
	{
		if (tags == null)
			tags = new Vector();
		tags.addElement(tag);
        elementCount++;
    }

	/**
	 * Returns null while no tag exists.
	 */
	final ServerRequest getSelectedTag()
	{
        if (tags.size() <= 0)
			return null;
		return (ServerRequest) tags.elementAt(selectedIndex);
    }

    /**
     * Returns the tagIndex of the first linked item on line l, in item order, or -1 if that line
     * has no link.
     */
    private int findLine(int l, int from)
	{
        int currid = -1;
        Item item = null;

        for (int i = 0; i < itemCount; i++)
        {
            if ((item = getItem(i)).hasLink && item.line == l)
            {
                currid = item.tagIndex;
                break;
            }
        }
        return currid;
    }

    /**
     * 查找指定方向上相邻的可选行
     * @param direction 奇数向下，偶数向上，5 表示只取当前行
     * @return 行号，找不到时为 -1
     */
    private int findNeighbourLine(int direction)
	{
		int curLine = 0;
		Item item;
		if (direction % 2 == 1)
		{
			for (int i = 0; i < itemCount; i++)
			{
				item = getItem(i);
				if (item.tagIndex == selectedIndex)
				{
					curLine = item.line;
					if(direction == 5)
						return curLine; // 只找当前行

				}
				if(item.tagIndex > selectedIndex && item.hasLink){
					if(direction == 1 && item.line > curLine)
							return item.line;

					if(direction == 3)
						return item.line;

				}
			} // end for
		} else
		{
			// Even directions scan backward from the last item. Direction 0 needs an earlier tag
			// on a line above curLine; direction 2 takes the nearest earlier tag wherever it lies.
			for (int i = itemCount -1; i >= 0; i--)
			{
				item = getItem(i);
				if (item.tagIndex == selectedIndex)
	                curLine = item.line;
				if ( findLine(curLine +1,0) == selectedIndex)
					curLine++;
				if(item.tagIndex < selectedIndex && item.hasLink){
					if(direction == 0 && item.line < curLine)
							return item.line;
					if(direction == 2)
						return item.line;
				}
			}
		}
        return -1;
    }

	final void scrollUp(int direction)
	{

        // The target line is found before the selection changes, and the current line comes from
        // direction 5.
        int nextLine = findNeighbourLine(direction);
        int curLine = findNeighbourLine(5);

		if(nextLine != -1){

			// Direction 0 jumps the selection to the first link on the target line. Direction 2
			// steps back one tag, but only while the target line is still in view.
			if(direction == 0) selectedIndex = findLine(nextLine,0);
                else
                    if(direction == 2 && nextLine >= firstVisibleLine && selectedIndex > 0) selectedIndex--;

		}
        // Middle line of the view plus one. For example, firstVisibleLine 10 and lastVisibleLine
        // 20 give 10+5+1=16.
        int halfPageLine = firstVisibleLine +(lastVisibleLine - firstVisibleLine)/2 +1;

		// Scrolls one line up only when lines lie above the view. It does so when nothing further
		// up can be selected, or when the selection sits in the upper half, so that the focus
		// moves toward the middle.
		if(firstVisibleLine > 0)
		{
                boolean isDraw = false;
				if( nextLine == -1 )
					isDraw = true;
				else
                    if( direction == 0 && curLine <= halfPageLine )
						isDraw = true;
						else
                            if( curLine > nextLine & curLine <= halfPageLine )
								isDraw = true;
							else
                                if( direction == 3 && getLineStart(nextLine, 1) < scrollPixel )

									isDraw = true;

				if(isDraw)
				    firstVisibleLine--;
		}
	}
	// 在一维上做down操作, startDrawLine 也要随着改变
	final void scrollDown(int direction)
	{
		int curLine = 0;
        int nextLine = findNeighbourLine(direction);
        curLine = findNeighbourLine(5);

		if(nextLine != -1){
			// Selection moves only to a line that is already drawn. A target below lastVisibleLine
			// is first scrolled toward by the step below.
			if(direction == 1 && nextLine <= lastVisibleLine){
                selectedIndex = findLine(nextLine,0);
			}else
                if(direction == 3 && nextLine <= lastVisibleLine && selectedIndex < elementCount){
                    selectedIndex++;
			}
		}

        int halfPageLine = firstVisibleLine +(lastVisibleLine - firstVisibleLine)/2 +1;
		// Scrolls only while content remains below the view. Example: pageHeight 400, scrollPixel
		// 250 and visibleHeight 150 give 150>=150, so it still scrolls.
		if(pageHeight - scrollPixel >= visibleHeight)
		{
			boolean isDraw = false;
			if(nextLine == -1)
				isDraw = true;
			else if(direction == 1 && curLine >= halfPageLine )
				isDraw = true;
			else if(direction == 3 && curLine < nextLine && curLine >= halfPageLine)
				isDraw = true;
				else {
					// Also scrolls when the target line starts below the bottom edge of the view.
					if(getLineStart(nextLine, 0) > scrollPixel + visibleHeight)
						isDraw = true;
				}
			if(isDraw)
				firstVisibleLine++;
		}

	}
	
	/**
	 * Stores the finished line's top, then adds its height. Example: pageHeight 40 and lineHeight
	 * 16 store 40 and leave pageHeight 56. A second call in a row adds the same top again with no
	 * height.
	 */
	private void newLine()
	{
		cursorX = 6;
		if (lineStarts == null)
			lineStarts = new Vector();
		lineStarts.addElement(new Integer(pageHeight));

		pageHeight += lineHeight; // 页面高度 ＝ 本行结尾高度 ＋ 当前行高
		lineHeight = 0;
		lineCount++;
    }

    /**
     * lineOrItem 0 gives the top of line i; any other value gives the top of line i+1, which is
     * line i's bottom. Example: with lineStarts [0,16,40], getLineStart(1,1) is 40. An index out
     * of range gives 0.
     */
    private int getLineStart(int i, int lineOrItem)
	{
		if(i < 0 || i >= lineStarts.size())
			return 0;
		try{
			if (lineOrItem == 0) // 每行的起始高度
				return ((Integer) lineStarts.elementAt(i)).intValue();
			return getLineStart(i + 1, 0); // 当绘制item高度时，你需要根据下一行的坐标来确定
											// 否则对于图片类型的item你就比较麻烦
		}catch(Exception e){
			return 0;
		}
    }
    
    /**
     * Returns "" for a null table, a missing key or a null value.
     */
    private static String getString(Hashtable hashtable, String key)
	{
        String value = "";
        if(hashtable != null && hashtable.get(key) != null)
        {
            value = (String)hashtable.get(key);
        }
        return value;
    }
    
    /**
     * Any value that is not an integer gives -1.
     */
    private static int parseInt(String str)
	{
        int i;
        try
        {
            i = Integer.parseInt(str);
        }
        catch(Exception exception)
        {
            i = -1;
        }
        return i;
    }

	private ServerRequest parseTag(Hashtable hashtable)
	{
		ServerRequest req = new ServerRequest();
		String tpp = getString(hashtable, "tpp");
		req.msg = getString(hashtable, "msg");

		// Password inputs share type code 1 with plain text inputs.
		if (tpp.equals("pwdinput"))
			tpp = "txtinput";

        // 获取当前tag的类型
        for (int i = 0; i < tagNames.length; i++)
			if (tpp.equals(tagNames[i]))
				req.type = (byte) i;

		req.altPath = getString(hashtable, "url");
		req.path = getString(hashtable, "href");
		// A one-character href or url does not make the tag a link.
		if (req.path.length() > 1 || req.altPath.length() > 1)
			req.hasLink = true;
		else
			req.hasLink = false;
		// Any tag type carrying a non-empty vsturl replaces the global server URL while it is
		// parsed.
		if (!getString(hashtable, "vsturl").equals(""))
			ForumCanvas.serverUrl = getString(hashtable, "vsturl");

		req.xOffset = getIntAttr(hashtable, "xo", 0);
		req.name = getString(hashtable, "nm");
		req.value = getString(hashtable, "va");
		req.bindId = parseInt(getString(hashtable, "bi"));
		req.bindAction = getString(hashtable, "ba");

		// Splits on '&' and keeps empty parts. Example: "a&b&" gives "a", "b", "". An empty value
		// leaves argList null.
		String s = getString(hashtable, "la");
		Vector la = null;
		if (s != null && !s.equals(""))
		{
			la = new Vector();

            while (true)
			{
				int sep = s.indexOf("&");
				if (sep == -1)
				{
					la.addElement(s);
					break;
				}
				la.addElement(s.substring(0, sep));
				s = s.substring(sep + 1);

			}
		}

		req.argList = la;
		req.actionCode = (short) getIntAttr(hashtable, "cmd", 1);
		req.align = this.getIntAttr(hashtable, "ac", 0);

		switch (req.type)
		{
			default:
				break;
			case 0: //text
				req.color = this.getIntAttr(hashtable, "color", -16777216);
				req.size = this.getIntAttr(hashtable, "size", 0);
				req.style = this.getIntAttr(hashtable, "style", 0);
				break;
			case 1: //input
				req.length = this.getIntAttr(hashtable, "len", 90);
				req.inputMode = this.getIntAttr(hashtable, "inp", 0);
				req.contentType = this.getIntAttr(hashtable, "ct", 0);
				req.maxSize = this.getIntAttr(hashtable, "sz", 100);
				req.inputType = this.getIntAttr(hashtable, "typ", 0);
				break;
			case 5: //pic
				req.imageId = this.getIntAttr(hashtable, "id", -1);
				req.hAlign = this.getIntAttr(hashtable, "align", -1);
				req.vAlign = this.getIntAttr(hashtable, "valign", -1);
				// An id beyond the images loaded so far makes value be decoded and appended, and
				// value is then dropped. Example: with 2 images and id 3, the new image becomes
				// element 2, which layoutTags reads as id 3.
				if (req.imageId > images.size())
				{
					byte[] bs = ByteCodec.decode(req.value);
					req.value = null;
					Image image = Image.createImage(bs, 0, bs.length);
					images.addElement(image);
				}
				break;
			case 17: //partline
				req.color = this.getIntAttr(hashtable, "color", -16777216);
				req.space = this.getIntAttr(hashtable, "space", 0);
				req.height = this.getIntAttr(hashtable, "height", 0);
				// An empty value for a partline is stored as null.
				if (req.value.length() <= 0)
				{
					req.value = null;
				}
				break;
			case 18: //blank
				// Moves the cursor while parsing and wraps if it passes wrapWidth. layoutTags has
				// no case for this type, so no item is created.
				int xo = this.getIntAttr(hashtable, "pixel", 0);
				cursorX += xo;
				if(cursorX > wrapWidth) newLine();
				break;
		}
		return req;
	}

    /**
     * Because parseInt signals failure with -1, an attribute whose value really is -1 also falls
     * back to the default.
     */
    private int getIntAttr(Hashtable hashtable, String key, int defaultValue)
	{
        int backValue = this.parseInt(getString(hashtable, key));
        if (backValue == -1)
		{
			backValue = defaultValue;
		}
		return backValue;
    }
    
    final boolean layoutTags(Hashtable[] hashtable, byte method)
	{
        try
		{
            if(images == null)
                images = new Vector();
            // Images are emptied at the start of each batch, so pic ids only refer to images
            // decoded in this call.
            images.removeAllElements();

            for (int i = 0; i < hashtable.length; i++)
			{
                ServerRequest req = parseTag(hashtable[i]);

                // A failure inside one tag is printed and skipped. Only a failure outside this
                // block, such as in parseTag, ends the layout with false.
                try
				{

                    Item item = null;
					switch (req.type)
					{
						default:
							break;
						case 0: //text
							layoutText(req);
							break;
						case 1: //input
						case 2: //button
							String name = req.name;
							if(req.type == 1)
							{
								InputItem input = new InputItem(elementCount, lineCount, itemCount, req.type, req.inputMode, req.contentType, req.inputType, owner);
								// A fresh input (status 0) sets the canvas's shared input mode
								// according to whether it is a password field.
								if(input.status == 0)
									if(input.getConstraints() == TextField.PASSWORD)
                                        ForumCanvas.initInputMode();
									else
                                        ForumCanvas.resetInput();
								input.name = req.name;
								input.length = req.length;
								input.maxSize = req.maxSize;
								input.setText(req.value);

								if(req.type == 1)
								{
									// The "_uin" field is prefilled from the session parameters.
									// Its maxSize is applied to the shared numeric input, and for
									// "_pwd" to the shared text input.
									if(name.equals("_uin"))
									{
										input.setText((String) AppConfig.sessionParams.get(name));
										ForumCanvas.numberInput.setMaxLength(req.maxSize);
									}else if(name.equals("_pwd"))
									{
										ForumCanvas.textInput.setMaxLength(req.maxSize);
									}
								}
								input.bindId = req.bindId;

								item = input;
								req.item = item;
								// Inputs are collected in controls, and each button is handed this
								// vector.
								controls.addElement(item);

							}else if(req.type == 2)
							{

								ButtonItem bitem = new ButtonItem(elementCount, lineCount, itemCount, owner);
								bitem.setLabel(req.value);
								bitem.bindId = req.bindId;
								bitem.setControls(controls);
								item = bitem;
								req.item = item;
							}
							if (item != null)
							{
								// Centring example: wrapWidth 169 and item width 49 give cursorX
								// 60.
								if (req.align == 1)
								{
									cursorX = (wrapWidth - item.getWidth()) / 2;
								}
								if (cursorX + item.getWidth() > wrapWidth)
								{
									newLine();
								}

								if(item.getHeight() > lineHeight) lineHeight = item.getHeight();

                                item.x = cursorX + 1;
                                item.y = pageHeight;
								cursorX += item.getWidth();

								addItem(item);
								// Inputs and buttons always become tags, so they are selectable
								// even without a link.
								this.addTag(req);
							}
							break;

						case 3: //savearg
							AppConfig.sessionParams.put(req.name, req.value);
							break;
						case 4: //newline
							newLine();
							break;
						case 5: //pic
                            ImageItem iitem = new ImageItem(req.hasLink,
									(req.hasLink) ? elementCount : -1, lineCount, itemCount);

							Image img;
							// Ids are 1-based. Id 0, a negative id or one past the loaded count
							// falls back to errorImage, and the id is set to -1.
							if (images.size() > 0 && req.imageId > 0 && req.imageId <= images.size())
							{
								img = (Image) images.elementAt(req.imageId - 1);
							}
							else
							{
								img = errorImage;
								req.imageId = -1;
							}

                            iitem.imageId = req.imageId;
							iitem.width = img.getWidth();
							iitem.height = img.getHeight();
							// A centred image starts a fresh line unless the cursor is already at
							// the left margin of 6.
							if (req.align == 1)
							{
								if(cursorX != 6)
									newLine();
								cursorX = (wrapWidth - iitem.getWidth()) / 2;
							}

                            iitem.hAlign = req.hAlign;
							iitem.vAlign = req.vAlign;

                            if (cursorX + img.getWidth() > wrapWidth)
							{
								newLine();
							}
							iitem.x = cursorX;
							iitem.y = pageHeight;
							cursorX += img.getWidth();
							if(img.getHeight() > lineHeight) lineHeight = img.getHeight();
							// Only linked images become tags, matching the tagIndex given to the
							// ImageItem above.
							if (req.hasLink)
								addTag(req);

                            addItem(iitem);
							break;
						case 6: //title
							ForumCanvas.pageTitle = req.value;
							break;

						case 7: //bg
							// The tag's msg and its value, stored as respCode, go into the session
							// parameters before the listener is told and the owner logs out.
							AppConfig.sessionParams.put("msg", req.msg);
							AppConfig.sessionParams.put("respCode", req.value);
                            if (infoListener != null)
								infoListener.notifyInfo(true);
							owner.logout();
							break;

						case 17: //partline
							LineItem vi = new LineItem(req.hasLink,
									(req.hasLink) ? elementCount : -1, lineCount, itemCount, req.type);

                            vi.setup(req.value, req.space, req.height, req.color);
							vi.y = pageHeight;

							// Moves the cursor to space pixels short of the screen width.
							cursorX = AppConfig.screenWidth - req.space;
							if(req.height > lineHeight) lineHeight = req.height;

                            addItem(vi);
							break;
						case 9: //location
							// Treats the tag's value as a new path, makes this request current and
							// opens it.
							ForumCanvas.loadState = 0;
							ForumCanvas.currentRequest = req;
							req.isLocation = true;
							req.path = req.value;
							owner.openRequest(req);
							break;

					}

                }
				catch (Exception e)
				{
					e.printStackTrace();
				}
				processedCount++;
			}
			//add last line
			newLine();
			// The extra entry is the bottom of the final line, so getLineStart(i, 1) also works
			// for the last line.
			lineStarts.addElement(new Integer(pageHeight));

			// Worked example: visibleHeight 150, pageHeight 600 and scrollTrackHeight 148 give
			// 150*10000/600=2500, then 2500*146/10000=36 pixels.
			if (pageHeight > visibleHeight)
			{
				scrollable = true;
                            // 10000 * scrollTrackHeight表示整个滚动条的总面积，生成100%的绘制面积
				scrollThumbHeight = visibleHeight * 10000 / pageHeight * (scrollTrackHeight - 2) / 10000; //滚动块的高度
				// 滚动块太短时，至少为字体高度
				if (scrollThumbHeight < this.owner.fontHeight)
				{
					scrollThumbHeight = this.owner.fontHeight;
				}
			}

        }
		catch (Exception e)
		{
			return false;
		}
        return true;
    }
    
    private void layoutText(ServerRequest req)
    {
		int xo = req.xOffset;
		String text = req.value;

        // Empty text is replaced by "\0" so that an item with a line height is still created.
        if(text.equals(""))
			text = "\0";
		
		Font textFont = Font.getFont(Font.FACE_SYSTEM, req.style, req.size);
		int orginW = textFont.stringWidth(text);
        int remainW = wrapWidth - cursorX;
		
		// Centred text starts on a fresh line and gets the full width, but is only centred when it
		// fits on one line.
		if (req.align == 1)
		{
			if (cursorX != 6)
				newLine();
			remainW = wrapWidth;
			if (orginW <= remainW)
			{
				cursorX = (wrapWidth - orginW) / 2;
			}
			
		}
		if (orginW <= remainW)
		{				
			addText(text, req.hasLink, xo, 0, orginW, req.color, req.size, req.style);
		}			
		else//满足换行分割取字符串
		{
            // The first piece is what fitWidth returns for the space left on the current line, and
            // the remainder is cut after its length.
            String cur = ByteCodec.fitWidth(text, textFont, remainW);
			if (cur != null)
			{
                String line = cur;
                int idx = cur.indexOf('\n');
				// If the piece contains a newline, its last character is dropped before it is
				// placed.
				if (idx != -1)
					line = cur.substring(0, cur.length() - 1);

                addText( line, req.hasLink, xo, 0, 0, req.color, req.size, req.style);
				newLine();
			}

			String remain;
			if (!cur.equals(""))
				remain = text.substring(cur.length());
			else
				remain = text;

			if (!remain.equals(""))
            {
				// Lines after the first start at the margin of 6, hence the width wrapWidth - 6.
				String s[] = ByteCodec.wrapLines(remain, textFont, wrapWidth - 6);
				for (int i = 0; i < s.length; i++)
                {
					if (cursorX != 6)
					{
						newLine();
					}

					String txt = s[i];
					addText( txt, req.hasLink, xo, 0, textFont.stringWidth(txt), req.color, req.size, req.style);
				}

            }
		}
		// All pieces of a wrapped link share one tagIndex, and the tag is added once, after them.
		if (req.hasLink)
		    addTag(req);
	}
        
    final void paint(Graphics g)
	{
        boolean paintInputPicker = false;

        ForumCanvas.drawSeparator(g, 0, 0, viewWidth, ForumCanvas.titleOffset);
		
		AppConfig.applyFont(g, 1);
		g.setColor(AppConfig.titleColor);
        g.drawString(ForumCanvas.pageTitle, viewWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);

        // The clip keeps content out of the title bar and the scrollbar column.
        g.setClip(0, topOffset, scrollBarX - 2, visibleHeight);

        if(lineStarts.size() > 0)
            scrollPixel = getLineStart(firstVisibleLine, 0);
		else
			scrollPixel = 0;

        lastVisibleLine = 0;

        for(int i = 0; i < itemCount; i++){
        	Item curItem = getItem(i);
        	if(curItem == null)	continue;
        	if(curItem.line >= firstVisibleLine){

        		// Items are stored in line order, so drawing stops at the first item whose top is
        		// below the view.
        		if ( curItem.y - scrollPixel  > visibleHeight)
					break;

					curItem.paint(curItem.y - scrollPixel + topOffset, selectedIndex, g);
	                // Only a focused, active input with status 0 draws its editor. A numeric one
	                // does so only when the selected tag is "_uin".
	                if(selectedIndex == curItem.tagIndex && curItem.type == 1 && ((InputItem) curItem).status == 0){
						InputItem input = (InputItem) curItem;
	                	if(input.getConstraints() == TextField.NUMERIC){
							if ( getSelectedTag().name.equals("_uin") && input.active )
	                        {
	                            ForumCanvas.numberInput.onTimer(input);
	                            ForumCanvas.numberInput.paintInput(
									g,
	                                curItem.x + 3 + g.getFont().stringWidth(input.displayText),
	                                curItem.y - scrollPixel + topOffset + 2,
									curItem.getWidth());
	                        }
	                	}else if(input.getConstraints() == TextField.PASSWORD){
							if( input.active )
	                        {
								paintInputPicker = true;
	                            ForumCanvas.textInput.onTimer(input);
	                            ForumCanvas.textInput.paintInput(
									g,
	                                curItem.x + 3 + g.getFont().stringWidth(input.displayText),
	                                curItem.y - scrollPixel + topOffset + 2,
	                                curItem.getWidth());
	                        }
	                	}
	                } //end if
	                // Left at the line of the last item drawn, which the scroll methods compare
	                // against.
	                lastVisibleLine = curItem.line;
        	}

        }//end for
        if(paintInputPicker)
			ForumCanvas.textInput.paintPicker(g);

        // Shows a connecting message while loading has not produced any items.
        if (itemCount == 0 && ForumCanvas.loadState == 0)
        {
            g.setColor(AppConfig.textColor);
			g.drawString("正在连接中，请稍候...", AppConfig.screenWidth >> 1, (AppConfig.screenHeight - ForumCanvas.softKeyBarHeight) >> 1, Graphics.HCENTER | Graphics.TOP);
		}
        
		if (scrollable)
        {
        	g.setClip(scrollBarX, scrollBarY, scrollBarWidth, scrollTrackHeight);
        	// Worked example: scrollPixel 225, pageHeight 600, visibleHeight 150, track 148 and
        	// thumb 36 give 225*10000/450=5000, then 5000*112/10000=56 pixels down the track.
        	int scrollBlockY = scrollPixel * 10000 / (pageHeight - visibleHeight) * (scrollTrackHeight - scrollThumbHeight) / 10000;

        	g.setColor(AppConfig.scrollBackColor); //scroller background
        	g.fillRect(scrollBarX, scrollBarY, scrollBarWidth, scrollTrackHeight);
            g.setColor(AppConfig.scrollBorderColor); //scroller border
        	g.drawRect(scrollBarX, scrollBarY, scrollBarWidth, scrollTrackHeight);
            g.setColor(AppConfig.scrollBarColor); //scroller bar
        	g.fillRect(scrollBarX + 2, scrollBarY + 1 + scrollBlockY, scrollThumbWidth, scrollThumbHeight);
        }
    }

	/**
	 * Empties the vectors and zeroes every counter and the cursor, so the next layoutTags starts a
	 * new page. Images are left for layoutTags to empty.
	 */
	final void reset()
    {
        clear(false);
		cursorX = 6;
        lineCount = 0;
        scrollPixel = 0;
        pageHeight = 0;
        processedCount = 0;
        itemCount = 0;
        elementCount = 0;
        selectedIndex = 0;
        firstVisibleLine = 0;
        lastVisibleLine = 0;
        scrollable = false;
		lineHeight = 0;
		ForumCanvas.pageTitle = "";
    }
    
    /**
     * With false the vectors are only emptied. With true the vector references and the static
     * images are dropped as well. Any exception, such as one from a vector that is already null,
     * is ignored.
     */
    final void clear(boolean reinit)
	{
		try
		{
			tags.removeAllElements();
			items.removeAllElements();
			lineStarts.removeAllElements();
			controls.removeAllElements();

            if (!reinit)
				return;
			tags = null;
			items = null;
			lineStarts = null;
			controls = null;
			errorImage = null;
			images = null;
		}
		catch (Exception e)
		{
		}
    }
}
