/*
 * Builds and shows a dialog for a tapped row of a GreenSoftwarePage list. The icon, title and
 * subtitle are taken from the row's CardViewHolder, and the detail text from the row's ListItem.
 * The positive button hands that item to DownloadClickListener, and the negative one cancels the
 * dialog.
 */
package com.torvivio.android.simple.trade;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.tool.CardViewHolder;

/**
 * Shows the detail dialog of a tapped item, with the detail and the download link that its list
 * item keeps (columns 4 and 6 of its grid row).
 */
class GreenSoftItemClickListener implements AdapterView.OnItemClickListener {
   final GreenSoftwarePage owner;

   GreenSoftItemClickListener(GreenSoftwarePage owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
      // An icon resource of 0 means the dialog title shows no icon.
      builder.setIcon(0);
      // The list row's holder supplies the icon, title and subtitle, and the item the detail text.
      CardViewHolder holder = (CardViewHolder)itemView.getTag();
      ListItem item = (ListItem)parent.getItemAtPosition(position);
      // The dialog layout is inflated anew on every tap, so each tap gets its own dialog and
      // views.
      View dlgLayout = owner.controller.inflateLayout(DataUtils.getLayoutId(owner.getContext(), "tzt_greenware_dlg"));
      // The holder only groups the dialog's views while they are filled; it is not stored as a
      // tag.
      ViewHolder dlgHolder = new ViewHolder();
      dlgHolder.iconView = (ImageView)dlgLayout.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_icon_dlg"));
      dlgHolder.iconView.setBackgroundDrawable(holder.icon.getBackground());
      dlgHolder.primaryText = (TextView)dlgLayout.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_name_dlg"));
      dlgHolder.primaryText.setText(holder.title.getText());
      dlgHolder.secondaryText = (TextView)dlgLayout.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_intro_dlg"));
      dlgHolder.secondaryText.setText(holder.subtitle.getText());
      dlgHolder.tertiaryText = (TextView)dlgLayout.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoftware_detail"));
      dlgHolder.tertiaryText.setText(item.nameText);
      builder.setView(dlgLayout);
      // The tapped item is bound to this button's listener, so it opens the link of this row even
      // if other rows are tapped later.
      builder.setPositiveButton("下载软件", new DownloadClickListener(this, item));
      builder.setNegativeButton("取消", new DialogCancelClickListener(this));
      builder.create().show();
   }
}
