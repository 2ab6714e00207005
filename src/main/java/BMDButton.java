/*
 * Draws one labelled, outlined button of the on-screen control grid. The label is picked by the
 * type string given at construction and centred inside the outline.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class BMDButton
{
int x,y,w,h;
Graphics g;
String tip;
int fontH=0,fontW=0;

BMDButton(int x,int y,int w,int h,String tip)
{
// The outline is inset 3 pixels from the given corner and shrunk by 5, so a 100x50 cell becomes a
// 95x45 rectangle starting 3 pixels in, leaving gaps between neighbours.
this.x=x+3;
this.y=y+3;
this.w=w-5;
this.h=h-5;
this.tip=tip;
}

void drawBut(boolean poate, Graphics g)
{
g.setColor(255,255,255);
g.drawRect(x,y,w,h);
g.setColor(255,239,239);
this.g=g;
System.out.println("Coord"+x+" "+y+" "+w+" "+h);
Font f=g.getFont();
fontH=f.getHeight();
// The width is measured again before each label check, so centring always uses the width of the
// label actually drawn. A type matching none of the four strings draws only the outline.
fontW=f.stringWidth("Play/Pause-1");
if (tip.equals("playstop"))
	g.drawString("Play/Pause-1",x+(w-fontW)/2,y+(h-fontH)/2,Graphics.TOP | Graphics.LEFT);
fontW=f.stringWidth("Stop-3");
if (tip.equals("pause"))
	g.drawString("Stop-3",x+(w-fontW)/2,y+(h-fontH)/2,Graphics.TOP | Graphics.LEFT);
fontW=f.stringWidth("Previous-4");
if (tip.equals("prev"))
	g.drawString("Previous-4",x+(w-fontW)/2,y+(h-fontH)/2,Graphics.TOP | Graphics.LEFT);
fontW=f.stringWidth("Next-6");
if (tip.equals("next"))
	g.drawString("Next-6",x+(w-fontW)/2,y+(h-fontH)/2,Graphics.TOP | Graphics.LEFT);
}
}
