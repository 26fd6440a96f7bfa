/*
 * Shows a small anchored popup with a pen button and a highlighter button for choosing the
 * annotation drawing tool. show packs the starting tool and an anchor view id into the fragment
 * arguments. It adds the tip under its class name, the same tag that dismiss and isShown look up.
 * When the tip is built, onCreateTip posts the starting tool and marks its button. A tap posts the
 * tapped tool, re-reads the current tool from ZmAnnotationMgr to mark the button, and closes the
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

public class AnnoPenTip extends dq1 implements View.OnClickListener {
   /**
    * Returns true only when a tip was found under the class-name tag and asked to dismiss; a null
    * manager or no shown tip gives false.
    */
   public static boolean dismiss(FragmentManager fragmentManager) {
      if (fragmentManager == null) {
         return false;
      } else {
         AnnoPenTip tip = (AnnoPenTip)fragmentManager.findFragmentByTag(AnnoPenTip.class.getName());
         if (tip != null) {
            tip.dismiss();
            return true;
         }

         return false;
      }
   }

   public static boolean isShown(FragmentManager fragmentManager) {
      if (fragmentManager == null) {
         return false;
      } else {
         AnnoPenTip fragment = (AnnoPenTip)fragmentManager.findFragmentByTag(AnnoPenTip.class.getName());
         return fragment != null;
      }
   }

   /**
    * Wraps the tool type with the ANNOTATE_ON_TOOL_SELECTED command type and passes it on through
    * sa2. Both onCreateTip and onClick use it, so building the tip already selects its starting
    * tool.
    */
   private void onToolSelected(AnnoToolType toolType) {
      sa2.c().a().a(
              new lb2(new mb2(j1.a(), ZmConfUICmdType.ANNOTATE_ON_TOOL_SELECTED), toolType)
      );
   }

   /**
    * Clears both buttons so updateTip can mark at most one; a tool that is neither pen nor
    * highlighter leaves both cleared.
    */
   private void resetPen() {
      mPenBtn.setSelected(false);
      mHighLightBtn.setSelected(false);
   }

   /**
    * Does nothing while a tip is already shown, so repeated taps never stack tips. toolType must
    * be non-null. Its string is stored so onCreateTip can restore it with valueOf.
    */
   public static void show(FragmentManager fragmentManager, int anchorId, AnnoToolType toolType) {
      if (fragmentManager != null) {
         if (isShown(fragmentManager)) {
            return;
         }

         Bundle args = new Bundle();
         args.putString("TOOL_TYPE", toolType.toString());
         args.putInt("ANCHORID", anchorId);
         AnnoPenTip tip = new AnnoPenTip();
         tip.setArguments(args);
         tip.show(fragmentManager, AnnoPenTip.class.getName());
      }

   }

   /**
    * MULTI_FLAT_PEN and PEN both light the pen button, and HIGHLIGHTER lights the highlighter. The
    * chosen button's label, followed by the selected text, is announced for accessibility. The
    * view fields must already be set by onCreateTip.
    */
   private void updateTip(AnnoToolType toolType) {
      resetPen();
      if (toolType != AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN && toolType != AnnoToolType.ANNO_TOOL_TYPE_PEN) {
         if (toolType == AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER) {
            mHighLightBtn.setSelected(true);
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.zm_btn_highlight));
            sb.append(getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
            AnnoUtil.announceForAccessibilityCompat(mHighLightBtn, sb.toString());
         }

      } else {
         mPenBtn.setSelected(true);
         StringBuilder sb = new StringBuilder();
         sb.append(getResources().getString(R.string.zm_btn_pen));
         sb.append(getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
         AnnoUtil.announceForAccessibilityCompat(mPenBtn, sb.toString());
      }
   }

   /**
    * Hold the same strings as the literal argument keys used in show and onCreateTip.
    */
   private static final String ARG_ANCHOR_ID = "ANCHORID";
   private static final String TAG = "AnnoPenTip";
   private static final String TOOLTYPE = "TOOL_TYPE";
   private View mHighLightBtn;
   private View mPenBtn;

   @Override
   public void onClick(View view) {
      ZmAnnotationInstance anno = null;
      int id = view.getId();
      if (id == R.id.btnPen) {
         this.onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_PEN);
      } else if (id == R.id.btnHighlight) {
         this.onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
      }

      // The buttons are marked from the tool the manager reports afterwards, not from the tapped
      // id. With no manager instance the method returns before dismiss, so the tip stays open.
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
      View contentView = inflater.inflate(R.layout.zm_anno_pen_tip, null);
      this.mPenBtn = contentView.findViewById(R.id.btnPen);
      this.mHighLightBtn = contentView.findViewById(R.id.btnHighlight);
      this.mPenBtn.setOnClickListener(this);
      this.mHighLightBtn.setOnClickListener(this);
      Bundle arguments = this.getArguments();
      View anchorView = null;
      tip = new ZMTip(context);
      tip.addView(contentView);
      tip.setBackgroundColor(this.getResources().getColor(R.color.zm_sharing_title_bg));
      // A border color of 0 is the ARGB value for fully transparent.
      tip.setBorderColor(0);
      // Without arguments the tip shows unanchored and neither posts a tool nor marks a button.
      if (arguments != null) {
         String toolTypeName = arguments.getString("TOOL_TYPE");
         AnnoToolType toolType;
         if (toolTypeName == null) {
            toolType = AnnoToolType.ANNO_TOOL_TYPE_NONE;
         } else {
            // valueOf throws IllegalArgumentException for a string that names no constant; a
            // missing key falls back to ANNO_TOOL_TYPE_NONE.
            toolType = AnnoToolType.valueOf(toolTypeName);
         }

         int anchorId = arguments.getInt("ANCHORID", 0);
         // An id of 0, the default for a missing key, skips anchoring. With no activity the tip
         // returns at once, skipping the tool post and button marking below.
         if (anchorId > 0) {
            if (this.getActivity() == null) {
               return tip;
            }

            anchorView = this.getActivity().findViewById(anchorId);
            if (anchorView != null) {
               tip.a(anchorView, 3);
            }
         }

         this.onToolSelected(toolType);
         this.updateTip(toolType);
      }

      return tip;
   }
}
