/*
 * Shows each program entry as a list row with its title, its status text and the icon taken from
 * its main executable. Rows are recycled through a ViewHolder kept in the view's tag. setStatus
 * changes one entry's status in place and asks the list to redraw.
 */
package com.dorrefen.winulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

class ProgramListAdapter extends ArrayAdapter {
	private int layoutResourceId;
	private Context context;

	/**
	 * This is the same array handed to the superclass, so list positions index it directly.
	 */
	public ProgramEntry[] programs = null;

	public ProgramListAdapter(Context context, int layoutResourceId, ProgramEntry[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		programs = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		ProgramEntry p = programs[position];
		ProgramRecord r = p.record;

		if (row == null) {
			// The context must be a MainActivity, because its layout inflater is obtained through
			// a cast.
			LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();

			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) row.findViewById(R.id.program_item_icon);
			holder.nameView = (TextView) row.findViewById(R.id.program_item_text);
			holder.statusView = (TextView) row.findViewById(R.id.program_item_status);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// the icon of this row's program, not of the one that the row showed before
		holder.iconBitmap = null;
		// The executable path is the value of getString("Winulator", "main_exe") on the program's
		// registry file, taken relative to that file's directory. For example,
		// "/sdcard/game/prog.reg" with value "game.exe" gives "/sdcard/game/game.exe". A read or
		// registry error leaves the path null, and the default icon is shown instead.
		RegistryFile reg;
		String mainExe = null;
		try {
			reg = new RegistryFile(r.filepath);
			mainExe = reg.getString("Winulator", "main_exe");
			String prefix = r.filepath.substring(0, r.filepath.lastIndexOf("/"));
			mainExe = prefix + "/" + mainExe;
		} catch (IOException e) {
			mainExe = null;
			e.printStackTrace();
		} catch (RegistryException e) {
			mainExe = null;
			e.printStackTrace();
		}

		if (mainExe != null) {
			// Icon data: [0] = width, [1] = height, pixels from index 2
			int[] iconData = WinulatorNative.extractExeIcon(mainExe);
			if (iconData != null) {
				int width = iconData[0];
				int height = iconData[1];
				// ARGB pixels are read from offset 2 with a row stride equal to the width.
				holder.iconBitmap = Bitmap.createBitmap(iconData, 2, width, width, height, Bitmap.Config.ARGB_8888);
				// Icons not 64 pixels wide are scaled with filtering to 64 by 64; a 32 by 32 icon
				// becomes 64 by 64.
				if (width != 64)
					holder.iconBitmap = Bitmap.createScaledBitmap(holder.iconBitmap, 64, 64, true);
			}
		}

		holder.nameView.setText(r.title);
		holder.statusView.setText(p.status);
		
		if (holder.iconBitmap != null)
			holder.icon.setImageBitmap(holder.iconBitmap);
		else
			holder.icon.setImageResource(R.drawable.icon);

		return row;
	}

	/**
	 * Linear search by id that stops at the first match. It redraws only when a match is found, so
	 * unknown ids are ignored.
	 */
	public void setStatus(int id, String status) {
		for (ProgramEntry p : programs) {
			if (p.id == id) {
				p.status = status;
				notifyDataSetChanged();
				return;
			}
		}
	}
}
