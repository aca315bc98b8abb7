/*
 * Builds the comment-entry box: a label row, the textarea comment_pmsg and the submit Div
 * btn_pubcomment, inside one bordered, rounded container.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlPaiDetailCommentPub {
	/**
	 * Returns a new tree on every call, and callers must handle the declared Exception.
	 */
	public static Element generate() throws Exception {
// The box starts with display "none", top 100 and left -100001. generate itself never makes it
// visible.
return new Div()
.append(
  new Div()
  .append(
  	new Image().setSrc("res://about.png").setWidth(12)
  )
  .append(
  	new Span().setText("发表留言（小于300字）").setColor(0xff333333).setSize(10) 
  )
  .setMargin(0,0,0,10) 
  .setAlign(4, 2)  
)
.append(
  new Div()
  .append(
  	new Textarea().setText("")
	.setTextSize(13).setWidth(0.8f)
	.setAttribute("text-color", "#000000")
	.setId("comment_pmsg")
	.setHeight(80)
  )
  .setBackgroundColor(0xffffffff)
  .setBorderColor(0xffcccccc).setBorderWidth(1)
  .setMargin(2,10,10,10)
  .setRadius(4)
  .setAlign(4, 1)
)
.append(
  new Div()
  .append(
  	new Div()
  	.append(
  		new Span().setText("提交").setColor(0xffffffff).setSize(14)
  	)
  	.setBackgroundColor(0xff000000)
  	.setRadius(4).setId("btn_pubcomment")
  	.setAlign(5, 2)
  )
  .setMargin(0, 10, 3, 10)
  .setAlign(5, 2)  	
) 
.setBackgroundColor(0xffffffff)
.setBorderColor(0xff000000).setBorderWidth(1)
.setRadius(4)
.setWidth(0.95f)
.setTop(100).setLeft(-100001)
.setId("add_comment").setDisplay("none")
;}
}
