/*
 * Shows an anchored popup with line, rectangle and oval buttons for choosing an annotation shape
 * tool, in a plain look or a whiteboard look. show stores the starting tool, anchor id and
 * whiteboard flag in the fragment arguments, under the class-name tag that dismiss and isShown
 * also use. onCreateTip picks the layout and styling from the flag and posts the starting tool
 * only outside whiteboard mode. It then marks whichever button matches the tool ZmAnnotationMgr
 * reports. A tap posts the chosen shape, re-marks from the manager's current tool and closes the
 * tip.
 */
package com.belrozo.annotate.tip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationInstance;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import us.zoom.proguard.dq1;
import us.zoom.proguard.j1;
import us.zoom.proguard.lb2;
import us.zoom.proguard.mb2;
import us.zoom.proguard.sa2;
import us.zoom.uicommon.widget.view.ZMTip;
import us.zoom.videomeetings.R;

public class AnnoShapeTip extends dq1 implements View.OnClickListener {
   /**
    * True only when a tip was found under the tag and asked to dismiss; a null manager gives
    * false.
    */
   public static boolean dismiss(FragmentManager fragmentManager) {
      boolean dismissed = false;
      if (fragmentManager == null) {
         return false;
      } else {
         AnnoShapeTip tip = (AnnoShapeTip)fragmentManager.findFragmentByTag(AnnoShapeTip.class.getName());
         if (tip != null) {
            tip.dismiss();
            dismissed = true;
         }

         return dismissed;
      }
   }

   public static boolean isShown(FragmentManager fragmentManager) {
      if (fragmentManager == null) {
         return false;
      } else {
         AnnoShapeTip tip = (AnnoShapeTip)fragmentManager.findFragmentByTag(AnnoShapeTip.class.getName());
         return tip != null;
      }
   }

   /**
    * Pairs the tool type with the ANNOTATE_ON_TOOL_SELECTED command type and hands it on through
    * sa2.
    */
   private void onToolSelected(AnnoToolType toolType) {
      sa2.c().a().a(
              new lb2(new mb2(j1.a(), ZmConfUICmdType.ANNOTATE_ON_TOOL_SELECTED), toolType)
      );
   }

   /**
    * Clears all three shape buttons; any tool other than the three auto shapes leaves them all
    * cleared after updateTip.
    */
   private void resetPen() {
      mLine.setSelected(false);
      mRectangle.setSelected(false);
      mOval.setSelected(false);
   }

   /**
    * Defaults to the plain, non-whiteboard look.
    */
   public static void show(FragmentManager fragmentManager, int anchorId, AnnoToolType toolType) {
      show(fragmentManager, anchorId, toolType, false);
   }

   /**
    * Marks the button for AUTO_LINE, AUTO_RECTANGLE or AUTO_ELLIPSE and announces its label plus
    * the selected text for accessibility.
    */
   private void updateTip(AnnoToolType toolType) {
      this.resetPen();
      if (toolType == AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE) {
         this.mLine.setSelected(true);
         StringBuilder sb = new StringBuilder();
         sb.append(this.getResources().getString(R.string.zm_btn_autoLine));
         sb.append(this.getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
         AnnoUtil.announceForAccessibilityCompat(this.mLine, sb.toString());
      } else if (toolType == AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE) {
         this.mRectangle.setSelected(true);
         StringBuilder sb = new StringBuilder();
         sb.append(this.getResources().getString(R.string.zm_btn_rectangle));
         sb.append(this.getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
         AnnoUtil.announceForAccessibilityCompat(this.mRectangle, sb.toString());
      } else if (toolType == AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE) {
         this.mOval.setSelected(true);
         StringBuilder sb = new StringBuilder();
         sb.append(this.getResources().getString(R.string.zm_btn_oval));
         sb.append(this.getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
         AnnoUtil.announceForAccessibilityCompat(this.mOval, sb.toString());
      }

   }

   private static final String ARG_ANCHOR_ID = "ANCHORID";
   /**
    * Argument key for the whiteboard flag; the tool and anchor keys are written as literals
    * elsewhere with the same strings as the constants here.
    */
   private static final String ARG_IS_WB = "ARG_IS_WB";
   /**
    * Corner arc size applied to the whiteboard-style tip.
    */
   private static final int DEFAULT_ARCSIZE = 50;
   private static final String TAG = "AnnoShapeTip";
   private static final String TOOLTYPE = "TOOL_TYPE";
   private View mLine;
   private View mOval;
   private View mRectangle;

   @Override
   public void onClick(View view) {
      ZmAnnotationInstance anno = null;
      int id = view.getId();
      // Unknown ids post nothing but still reach the re-read and dismiss below.
      if (id == R.id.btnLine) {
         this.onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE);
      } else if (id == R.id.btnRectangle) {
         this.onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE);
      } else if (id == R.id.btnOval) {
         this.onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE);
      }

      // Marking follows the manager's current tool rather than the tapped id; with no manager the
      // tip is left open.
      anno = ZmAnnotationMgr.getInstance();
      if (anno == null) {
         return;
      }

      this.updateTip(anno.getAnnoDataMgr().getCurToolType());
      this.dismiss();
   }

   @Override
   public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
      ZMTip tip = null;
      Bundle arguments = this.getArguments();
      // Unlike AnnoPenTip, a missing argument bundle returns a null tip.
      if (arguments == null) {
         return tip;
      }

      boolean isWb = arguments.getBoolean(ARG_IS_WB, false);
      View contentView;
      if (isWb) {
         contentView = inflater.inflate(R.layout.zm_anno_wb_shape_tip, null);
      } else {
         contentView = inflater.inflate(R.layout.zm_anno_shape_tip, null);
      }

      this.mLine = contentView.findViewById(R.id.btnLine);
      this.mRectangle = contentView.findViewById(R.id.btnRectangle);
      this.mOval = contentView.findViewById(R.id.btnOval);
      this.mLine.setOnClickListener(this);
      this.mRectangle.setOnClickListener(this);
      this.mOval.setOnClickListener(this);
      View anchorView = null;
      tip = new ZMTip(context);
      tip.addView(contentView);
      // The whiteboard look differs only in styling.
      if (isWb) {
         int color = context.getResources().getColor(R.color.zm_v1_gray_1900);
         tip.a(4.0F, 0, 0, color);
         color = context.getResources().getColor(R.color.zm_v1_white_A100);
         tip.setBorderColor(color);
         color = this.getResources().getColor(R.color.zm_v1_white);
         tip.setBackgroundColor(color);
         tip.setCornerArcSize(DEFAULT_ARCSIZE);
         tip.setForceEnableMargin(true);
      } else {
         tip.setBackgroundColor(this.getResources().getColor(R.color.zm_sharing_title_bg));
         // 0 is a fully transparent ARGB color.
         tip.setBorderColor(0);
      }

      String toolTypeName = arguments.getString("TOOL_TYPE");
      AnnoToolType toolType;
      if (toolTypeName == null) {
         toolType = AnnoToolType.ANNO_TOOL_TYPE_NONE;
      } else {
         toolType = AnnoToolType.valueOf(toolTypeName);
      }

      int anchorId = arguments.getInt("ANCHORID", 0);
      // A missing or 0 anchor id skips anchoring. With no activity the method returns before
      // posting a tool or marking a button.
      if (anchorId > 0) {
         if (this.getActivity() == null) {
            return tip;
         }

         anchorView = this.getActivity().findViewById(anchorId);
         if (anchorView != null) {
            tip.a(anchorView, 3);
         }
      }

      // In whiteboard mode the stored tool type is not posted, so the tip only reflects the
      // current tool.
      if (!isWb) {
         this.onToolSelected(toolType);
      }

      ZmAnnotationInstance anno = ZmAnnotationMgr.getInstance();
      if (anno == null) {
         return tip;
      }

      // Marks from the manager's tool, which may differ from the tool passed to show.
      this.updateTip(anno.getAnnoDataMgr().getCurToolType());
      return tip;
   }

   /**
    * toolType must be non-null. A second call while a tip is shown is ignored.
    */
   public static void show(FragmentManager fragmentManager, int anchorId, AnnoToolType toolType, boolean isWb) {
      if (fragmentManager != null) {
         if (isShown(fragmentManager)) {
            return;
         }

         Bundle args = new Bundle();
         args.putString("TOOL_TYPE", toolType.toString());
         args.putInt("ANCHORID", anchorId);
         args.putBoolean(ARG_IS_WB, isWb);
         AnnoShapeTip tip = new AnnoShapeTip();
         tip.setArguments(args);
         tip.show(fragmentManager, AnnoShapeTip.class.getName());
      }

   }
}
