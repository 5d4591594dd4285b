package PribeNex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class T9Input{
    // 输入模式
	protected int mode;
    public final static int MODE_TEXT = 0; 
    public final static int MODE_NUMERIC = 2;


    private String text = "";

    private int charIndex;
    private int lastKey;
    private int commitCounter;
    protected int caseMode;
    public final static int CASE_LOWER = 1;
    public final static int CASE_UPPER = 2;
    public final static int CASE_NUMBER = 0;
    
    private boolean pickerOpen;
    
    private int pickerIndex;
    private int pickerColumns;
    private int pickerRows;
    
    private char[][] keyTable = {
        {'0', '0', '+', '-','=','_','*','/','\\','|',',','.','?',':',';','\'','"','<','>','[',']','{','}','`' },
        {'1', '1', ' ', '#', '~','!','@','#','$','%','^','&','*','(',')'},        
        {'2', '2', 'a', 'b', 'c'},
        {'3', '3', 'd', 'e', 'f'},
        {'4', '4', 'g', 'h', 'i'},
        {'5', '5', 'j', 'k', 'l'},
        {'6', '6', 'm', 'n', 'o'},
        {'7', '7', 'p', 'q', 'r', 's'},
        {'8', '8', 't', 'u', 'v'},
        {'9', '9', 'w', 'x', 'y', 'z'},
    };

    private char[] symbols = new char[] {' ','#','~','!','@','#','$','%','^','&','*','(',')','+','-','=','_','*','/','\\','|',',','.','?',':',';','\'','"','<','>','[',']','{','}','`'};
    
    private String selectLabel = "选择";
    private String cancelLabel = "取消";

	private int maxLength = 12;

    public T9Input() {
    }
    
	/**
	 * 解析html中的unicode码
	 * 
	 * @param x String原始文本 
	 * @return String解析完的文本
	 */
	public static String decodeHtmlEntities(String x) {
		if (x == null)
			return null;

		int i = 0;
		final int NORMAL = 0;
		final int AMP = 1;
		final int HASH = 2;
		final int HEX = 3;
		final int DEC = 4;
		final int OCT = 5;
		final int NBSP = 6;
		int state = NORMAL;
		int code = 0;
		int digs = 0;		
		StringBuffer sb = new StringBuffer();		

		char[] ca = x.toCharArray();
		for (i = 0; i < ca.length; i++) {
			switch (state) {
			case NORMAL:
				switch (ca[i]) {
				case '&':
					state = AMP;
					break;
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					sb.append(' ');
					state = NBSP;
					break;
				default:
					sb.append(ca[i]);
				}
				break;
			case NBSP:
				switch (ca[i]) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					state = NBSP;
					break;
				default:
					state = NORMAL;
					i--;
					break;
				}
				break;
			case AMP:
				switch (ca[i]) {
				case '#':
					state = HASH;
					code = 0;
					digs = 0;
					break;
				case 'a':
				case 'A':
					if (i + 4 <= ca.length
							&& (ca[i + 1] == 'm' || ca[i + 1] == 'M')
							&& (ca[i + 2] == 'p' || ca[i + 2] == 'P')
							&& (ca[i + 3] == ';')) {
						sb.append("&");
						i += 3;
					} else if (i + 5 <= ca.length
							&& (ca[i + 1] == 'p' || ca[i + 1] == 'P')
							&& (ca[i + 2] == 'o' || ca[i + 2] == 'O')
							&& (ca[i + 3] == 's' || ca[i + 3] == 'S')
							&& (ca[i + 4] == ';')) {
						sb.append("'");
						i += 4;
					} else {
						sb.append(ca[i-1]);
						sb.append(ca[i]);
					}
					state = NORMAL;
					break;
				case 'l':
				case 'L':
					if (i + 3 <= ca.length
							&& (ca[i + 1] == 't' || ca[i + 1] == 'T')
							&& (ca[i + 2] == ';')) {
						sb.append("<");
						i += 2;
					} else {
						sb.append(ca[i-1]);
						sb.append(ca[i]);
					}
					state = NORMAL;
					break;
					
				case 'g':
				case 'G':
					if (i + 3 <= ca.length
							&& (ca[i + 1] == 't' || ca[i + 1] == 'T')
							&& (ca[i + 2] == ';')) {
						sb.append(">");
						i += 2;
					} else {
						sb.append(ca[i-1]);
						sb.append(ca[i]);
					}
					state = NORMAL;
					break;
				case 'q':
				case 'Q':
					if (i + 5 <= ca.length
							&& (ca[i + 1] == 'u' || ca[i + 1] == 'U')
							&& (ca[i + 2] == 'o' || ca[i + 2] == 'O')
							&& (ca[i + 3] == 't' || ca[i + 3] == 'T')
							&& (ca[i + 4] == ';')) {
						sb.append("\"");
						i += 4;
					} else {
						sb.append(ca[i-1]);
						sb.append(ca[i]);
					}
					state = NORMAL;
					break;
				case 'n':
				case 'N':
					if (i + 5 <= ca.length
							&& (ca[i + 1] == 'b' || ca[i + 1] == 'B')
							&& (ca[i + 2] == 's' || ca[i + 2] == 'S')
							&& (ca[i + 3] == 'p' || ca[i + 3] == 'P')
							&& (ca[i + 4] == ';')) {
						sb.append(" ");
						i += 4;
					} else {
						sb.append(ca[i-1]);
						sb.append(ca[i]);
					}
					state = NORMAL;
					break;
				default:
					sb.append(ca[i-1]);
					sb.append(ca[i]);
					state = NORMAL;
				}
				break;
			case HASH:
				// &# 之后：x 为16进制，o 为8进制，数字为10进制
				switch (ca[i]) {
				case 'x':
				case 'X':
					state = HEX;
					break;
				case 'o':
				case 'O':
					state = OCT;
					break;
				default:
					if (ca[i] <= '9' && ca[i] >= '0') {
						state = DEC;
						i--; // need to parse the digit later
					}
				}
				break;
			case HEX:
				if (ca[i] <= '9' && ca[i] >= '0' && digs++ < 4) {
					code = (code << 4) + (ca[i] - '0');
				} else if (ca[i] <= 'F' && ca[i] >= 'A' && digs++ < 4) {
					code = (code << 4) + (ca[i] - 'A' + 10);
				} else if (ca[i] <= 'f' && ca[i] >= 'a' && digs++ < 4) {
					code = (code << 4) + (ca[i] - 'a' + 10);
				} else if (ca[i] == ';') {
					if (code <= 0x0000FFFF)
						sb.append((char) code);
					state = NORMAL;
				} else {
					// 标识符错误认为不识别
					sb.append(ca[i]);
					state = NORMAL;
				}
				break;
			case OCT:
				if (ca[i] <= '7' && ca[i] >= '0' && digs++ < 8) {
					code = (code << 3) + (ca[i] - '0');
				} else if (ca[i] == ';') {
					if (code <= 0x0000FFFF)
						sb.append((char) code);
					state = NORMAL;
				} else {
					// 标识符错误认为不识别
					sb.append(ca[i]);
					state = NORMAL;
				}
				break;
			case DEC:
				if (ca[i] <= '9' && ca[i] >= '0' && digs++ < 5) {
					code = (code * 10) + (ca[i] - '0');
				} else if (ca[i] == ';') {
					if (code <= 0x0000FFFF)
						sb.append((char) code);
					state = NORMAL;
				} else {
					// 标识符错误认为不识别
					sb.append(ca[i]);
					state = NORMAL;
				}
				break;
			default:
				break;
			} // switch end
		} // for end
		return sb.toString();
	}
    
    public T9Input(int mode, int maxLength) { 
        this.mode = mode;
        this.maxLength = maxLength;

        if (this.mode == MODE_TEXT) {
            caseMode = CASE_LOWER;
        }

    } 
    
    void setMaxLength(int maxLength){
    	this.maxLength = maxLength;
    }
    
    public String getText() {
        return text;
    } 
    
    public void setTextAndNotify(String text,TextListener textListener) {
        this.text = text;
        textListener.onTextChanged(text);
        ForumCanvas.inputText = text; 
    } 
    
    public void setText(String text) {
        this.text = text;
    }
    
    
    protected void closePicker(boolean force) {
        pickerOpen = false;
    }

    public boolean handleKey(int keyCode, int type, TextListener textListener) {
        boolean processed = false;
        boolean isNumeric = (mode == MODE_NUMERIC);
        boolean isTextMode = (mode == MODE_TEXT);
        
        if (isNumeric) {
            processed = handleTextKey(keyCode, type,textListener);
            if (processed) {
                return true;
            }
        } else if (isTextMode) {
            if (keyCode == Canvas.KEY_STAR) {
                if (!pickerOpen) {
                    commitPending(textListener);
                    if (getText().length() >= maxLength) {
                        return true;
                    }
                }
                pickerOpen = !pickerOpen;
                return true;
            }
            if (pickerOpen) {
                switch (type) {
                    case Canvas.UP:
                        pickerIndex -= pickerColumns;
                        if (pickerIndex < 0) {
                            int lineIndex = (pickerIndex + pickerColumns) % pickerColumns;
                            if (lineIndex < (symbols.length % pickerColumns)) {
                                pickerIndex = (symbols.length / pickerColumns) * pickerColumns + lineIndex;
                            } else {
                                pickerIndex = (symbols.length / pickerColumns - 1) * pickerColumns + lineIndex;
                            }
                        }
                        return true;
                    case Canvas.RIGHT:
                        pickerIndex++;
                        if (pickerIndex >= symbols.length) {
                            pickerIndex = 0;
                        }
                        return true;
                    case Canvas.DOWN:
                        pickerIndex += pickerColumns;
                        if (pickerIndex >= symbols.length) {
                            pickerIndex = pickerIndex % pickerColumns;
                        }
                        return true;
                    case Canvas.LEFT:
                        pickerIndex--;
                        if (pickerIndex < 0) {
                            pickerIndex = symbols.length - 1;
                        }
                        return true;
                    case Canvas.FIRE:
                        handlePickerAction(selectLabel,textListener);
                        return true;
                    default:
                        return false;
                }
            }
            processed = handleTextKey(keyCode, type,textListener);
            if (processed) {
                return true;
            }
        }
        return false;
    }

    public boolean handleTextKey(int keyCode, int type,TextListener textListener) {
        if (keyCode == Canvas.KEY_POUND && mode == MODE_TEXT) {
            caseMode += 1;
            if (caseMode > CASE_UPPER) {
                caseMode = CASE_NUMBER;
            }
                return true;
        }
        
        // 删除键（各机型的清除/返回键码）
        if (type == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 || keyCode == -8
                || keyCode == -12 || keyCode == -12 || keyCode == -12345) {
            String oldText = getText();
            if (oldText.length() > 0) {
                oldText = oldText.substring(0, oldText.length() - 1);
                setTextAndNotify(oldText,textListener);
            }
            return true;
        }

        int rowIndex = -1;
        for (int i = 0; i < keyTable.length; i++) {
            if (keyTable[i][0] == keyCode) {
                rowIndex = i;
                break;
            }
        }

        if (rowIndex >= 0) {
            if (getText().length() >= maxLength) {
                return true;
            }
            switch (caseMode) {
                case CASE_NUMBER:
                    commitPending(textListener);
                    if (getText().length() >= maxLength) {
                        return true;
                    }
                    char ch = keyChar(rowIndex, CASE_NUMBER);
                    if (ch >= '0' && ch <= '9') {
                        String oldText = getText();
                        setTextAndNotify(oldText + ch,textListener);
                    }
                    break;
                case CASE_LOWER:
                case CASE_UPPER:
                    if (commitCounter > 0) {
                        if (lastKey == rowIndex) {
                            charIndex = (charIndex + 1) % (keyTable[lastKey].length - 1);
                            commitCounter = 14;
                        } else {
                            commitPending(textListener); 
                            if (getText().length() >= maxLength) {
                                return true;
                            }
                            commitCounter = 16;
                            lastKey = rowIndex;
                            charIndex = 1;
                        }
                    } else {
                        commitCounter = 16;
                        lastKey = rowIndex;
                        charIndex = 1;
                    }
                    break;
            }
            return true;
        }
        commitPending(textListener);
        return false;
    }

    public void onTimer(TextListener textListener) {
        if (commitCounter > 0) {
            commitCounter--;
            if (commitCounter == 1) {
                commitPending(textListener);
            }
        }
    }

    public void commitPending(TextListener textListener) {
        if (commitCounter > 0) {
            commitCounter = 0;
            String oldText = getText();
            char ch = currentChar();
            setTextAndNotify(oldText + ch,textListener);
        }
    }

    public char currentChar(){
         char ch = keyChar(lastKey, charIndex);
         if (caseMode == CASE_UPPER && ch >= 'a' && ch <= 'z') {
            ch = (char)(ch - 'a' + 'A');
         }
         return ch;
    }
    
    private char keyChar(int rowIndex, int charIndex) {
        return keyTable[rowIndex][1 + charIndex];
    }


    public void paintInput(Graphics g, int x, int y, int clipWidth) {
        if ((System.currentTimeMillis() % 1500) < 1000) {
            g.setColor(0x155183);
            g.drawLine(x, y, x, y + g.getFont().getHeight() - 3);
        }

        if (commitCounter > 0) {
            char ch = currentChar();
            Font f = g.getFont();
            int w = f.charWidth(ch);
            int h = f.getHeight() + 1;
            g.setColor(0x0000FF);
            g.fillRect(x, y, w, h);
            g.setColor(0xFFFFFF);
            g.drawChar(ch, x, y + h - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (mode == MODE_TEXT) {
            String strCase = "abc";
            if (caseMode == CASE_NUMBER) {
                strCase = "123";
            } else if (caseMode == CASE_LOWER) {
                strCase = "abc";
            } else if (caseMode == CASE_UPPER) {
                strCase = "ABC";
            }
            g.setColor(0xFFFFFF);
            int w = g.getFont().stringWidth(strCase);
            int sx = clipWidth - w - 2;
            int sy = y + g.getFont().getHeight() - 1;
            int sw = w + 4;
            int sh = g.getFont().getHeight() + 2;
            g.fillRoundRect(sx, sy, sw, sh, 4, 4);
            g.setColor(0x0);
            g.drawRoundRect(sx, sy, sw, sh, 4, 4);
            g.drawString(strCase, sx + 2, sy + 1, Graphics.TOP
                    | Graphics.LEFT);
        }
    }

    public void paintPicker(Graphics g) {

        if (!pickerOpen) {
            return;
        }
        int w = Math.max(g.getFont().getHeight()+2, g.getFont().charWidth('国')+2);
        int h = w;
        int maxColumn = AppConfig.screenWidth / h;
        pickerColumns = maxColumn - 1;
        pickerRows = (symbols.length + pickerColumns - 1) / pickerColumns;
        int selectorHeight = (pickerRows + 1) * h;
        int x = (AppConfig.screenWidth - pickerColumns * w) / 2;
        int y = AppConfig.screenHeight - selectorHeight - h * 2;
        g.setColor(0x444444);
        g.fillRect(x, y, pickerColumns * w, selectorHeight);
        g.setColor(0x888888);
        g.drawRect(x, y, pickerColumns * w, selectorHeight);
        g.setColor(0xAAAAAA);
        g.fillRect(x + (pickerIndex % pickerColumns) * w, y + h + (pickerIndex / pickerColumns) * h, w, h);
        y = y < 0 ? 0 : y;
        g.setColor(0xFFFFFF);
        g.drawString("选择符号：", x + 5, y + 1, Graphics.TOP | Graphics.LEFT);
        int y1 = y + h;
        g.setColor(0x888888);
        for (int i = 0; i <= pickerRows; i++) {
            g.drawLine(x, y1 + h * i, x + w * pickerColumns, y1 + h * i);
        }
        for (int i = 0; i <= pickerColumns; i++) {
            g.drawLine(x + w * i, y1, x + w * i, y1 + h * pickerRows);
        }
        int deltaY = (h - g.getFont().getHeight() + 1) / 2;
        g.setColor(0xFFFFFF);
        for (int i = 0; i < pickerRows; i++) {
            for (int j = 0; j < pickerColumns; j++) {
                if (i * pickerColumns + j < symbols.length) {
                    g.drawChar(symbols[i * pickerColumns + j], x + j * w + w / 2, y1 + i * h + deltaY, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }

    }
    
    public boolean handlePickerAction(String label, TextListener textListener) {
        if (pickerOpen) {
            if (label == selectLabel) {
                pickerOpen = false;
                String oldText = getText();
                char ch = symbols[pickerIndex];
                setTextAndNotify(oldText + ch,textListener);
                return true;
            }

            if (label == cancelLabel) {
                pickerOpen = false;
                return true;
            }
            return true;
        }
        return false;
    }

}
