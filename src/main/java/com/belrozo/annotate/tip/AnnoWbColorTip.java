/*
 * Shows an anchored whiteboard-style popup of five color swatches for the annotation pen color.
 * The black, red, yellow, green and blue views stand for indices 0 to 4 of the session palette
 * from AnnoUtil.getAnnoSession. show adds the tip under the literal tag "AnnoWbColorTip", which
 * dismiss and isShown also use. When built, the tip marks the swatch whose palette color equals
 * the manager's current tool color. A tap marks that swatch, sets its palette color through
 * AnnoUtil.setColor and closes the tip.
 */
package com.belrozo.annotate.tip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationInstance;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.dq1;
import us.zoom.uicommon.widget.view.ZMTip;
import us.zoom.videomeetings.R;

public class AnnoWbColorTip extends dq1 implements View.OnClickListener {
   public static boolean dismiss(FragmentManager fragmentManager) {
      boolean dismissed = false;
      if (fragmentManager == null) {
         return false;
      } else {
         AnnoWbColorTip tip = (AnnoWbColorTip)fragmentManager.findFragmentByTag("AnnoWbColorTip");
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
         AnnoWbColorTip tip = (AnnoWbColorTip)fragmentManager.findFragmentByTag("AnnoWbColorTip");
         return tip != null;
      }
   }

   /**
    * With isSelected false this clears all five swatches and then marks view, so at most one stays
    * selected; a null view leaves all cleared. Passing true would mark all five.
    */
   private void setColorSelected(boolean isSelected, View view) {
      this.mBlackColor.setSelected(isSelected);
      this.mRedColor.setSelected(isSelected);
      this.mYellowColor.setSelected(isSelected);
      this.mGreenColor.setSelected(isSelected);
      this.mBlueColor.setSelected(isSelected);
      if (view != null) {
         view.setSelected(true);
      }

   }

   /**
    * Ignored while a tip is already shown under the tag.
    */
   public static void show(FragmentManager fragmentManager, int anchorId) {
      if (fragmentManager != null) {
         if (isShown(fragmentManager)) {
            return;
         }

         AnnoWbColorTip tip = new AnnoWbColorTip();
         Bundle args = new Bundle();
         args.putInt("ANCHORID", anchorId);
         tip.setArguments(args);
         tip.show(fragmentManager, "AnnoWbColorTip");
      }

   }

   /**
    * Compares the current tool color with palette indices 0 to 4 in order and marks the first
    * match. Example: a tool color equal to getColorByIndex(3) marks the green swatch. A color
    * matching none falls back to black. With no session or manager, nothing is marked.
    */
   private void updateSelection() {
      AnnotationSession annotationSession = AnnoUtil.getAnnoSession();
      if (annotationSession == null) {
         ZMLog.i("AnnoWbColorTip", "updateSelection annotationSession is null");
         return;
      }

      ZmAnnotationInstance anno = ZmAnnotationMgr.getInstance();
      if (anno == null) {
         return;
      }

      int toolColor = anno.getAnnoDataMgr().getCurToolColor();
      TextView colorView = null;
      if (toolColor == annotationSession.getColorByIndex(0)) {
         colorView = this.mBlackColor;
      } else if (toolColor == annotationSession.getColorByIndex(1)) {
         colorView = this.mRedColor;
      } else if (toolColor == annotationSession.getColorByIndex(2)) {
         colorView = this.mYellowColor;
      } else if (toolColor == annotationSession.getColorByIndex(3)) {
         colorView = this.mGreenColor;
      } else if (toolColor == annotationSession.getColorByIndex(4)) {
         colorView = this.mBlueColor;
      }

      if (colorView == null) {
         colorView = this.mBlackColor;
      }

      this.setColorSelected(false, colorView);
   }

   private static final String ARG_ANCHOR_ID = "ANCHORID";
   private static final int DEFAULT_ARCSIZE = 50;
   private static final String TAG = "AnnoWbColorTip";
   private TextView mBlackColor;
   private TextView mBlueColor;
   private TextView mGreenColor;
   private TextView mRedColor;
   private TextView mYellowColor;

   @Override
   public void onClick(View view) {
      // The tapped swatch is marked before the session check, so it shows selected even if the
      // method then returns early without setting a color or dismissing.
      this.setColorSelected(false, view);
      AnnotationSession annotationSession = AnnoUtil.getAnnoSession();
      if (annotationSession == null) {
         ZMLog.i("AnnoWbColorTip", "onClick annotationSession is null");
         return;
      }

      // Index 0 is the default for any view other than the five swatches.
      int color = annotationSession.getColorByIndex(0);
      if (view == this.mBlackColor) {
         color = annotationSession.getColorByIndex(0);
      } else if (view == this.mRedColor) {
         color = annotationSession.getColorByIndex(1);
      } else if (view == this.mYellowColor) {
         color = annotationSession.getColorByIndex(2);
      } else if (view == this.mGreenColor) {
         color = annotationSession.getColorByIndex(3);
      } else if (view == this.mBlueColor) {
         color = annotationSession.getColorByIndex(4);
      }

      AnnoUtil.setColor(color);
      this.dismiss();
   }

   @Override
   public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
      // Without arguments no tip is built and null is returned.
      Bundle arguments = this.getArguments();
      if (arguments == null) {
         return null;
      }

      // Inflated through View.inflate with the fragment's context rather than the passed inflater.
      View contentView = View.inflate(this.getContext(), R.layout.zm_anno_color_tip, null);
      this.mBlackColor = (TextView)contentView.findViewById(R.id.id_wb_black_color_tip);
      this.mRedColor = (TextView)contentView.findViewById(R.id.id_wb_red_color_tip);
      this.mYellowColor = (TextView)contentView.findViewById(R.id.id_wb_yellow_color_tip);
      this.mGreenColor = (TextView)contentView.findViewById(R.id.id_wb_green_color_tip);
      this.mBlueColor = (TextView)contentView.findViewById(R.id.id_wb_blue_color_tip);
      this.mBlackColor.setOnClickListener(this);
      this.mRedColor.setOnClickListener(this);
      this.mYellowColor.setOnClickListener(this);
      this.mGreenColor.setOnClickListener(this);
      this.mBlueColor.setOnClickListener(this);
      View anchorView = null;
      ZMTip tip = new ZMTip(context);
      tip.addView(contentView);
      // Same whiteboard styling as the whiteboard shape tip.
      int color = context.getResources().getColor(R.color.zm_v1_gray_1900);
      tip.a(4.0F, 0, 0, color);
      color = context.getResources().getColor(R.color.zm_v1_white_A100);
      tip.setBorderColor(color);
      color = this.getResources().getColor(R.color.zm_v1_white);
      tip.setBackgroundColor(color);
      tip.setCornerArcSize(DEFAULT_ARCSIZE);
      tip.setForceEnableMargin(true);
      int anchorId = arguments.getInt("ANCHORID", 0);
      // A missing or 0 id skips anchoring. With no activity the method returns before
      // updateSelection, so no swatch is marked.
      if (anchorId > 0) {
         if (this.getActivity() == null) {
            return tip;
         }

         anchorView = this.getActivity().findViewById(anchorId);
         if (anchorView != null) {
            tip.a(anchorView, 3);
         }
      }

      this.updateSelection();
      return tip;
   }
}
