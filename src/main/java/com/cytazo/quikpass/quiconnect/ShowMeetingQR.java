/*
 * Fragment that shows the stored user's name and a QR image of their encoded id. onAttach keeps
 * the context; onCreateView reads name and id through PrefrenceUtils, Base64-encodes the id text,
 * renders it through encodeAsBitmap into a square bitmap sized from dp, and sets it on the image
 * view. The back control pops this fragment off the back stack.
 */
package com.cytazo.quikpass.quiconnect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.quikpass.R;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;

/**
 * The user's own meeting QR code. It holds Base64("id=" + the stored user id "_id"), the form
 * ScanMeetingQR.handleResult decodes when another user scans it.
 */
public class ShowMeetingQR extends Fragment {

    /**
     * Side of the square QR image in dp; onCreateView turns it into pixels with the screen
     * density.
     */
    private static final int QR_SIZE_DP = 250;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the PrefrenceUtils reads in onCreateView, which the fragment lifecycle runs
        // after onAttach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_meeting_qr, container, false);
        ImageView qrImage = (ImageView) view.findViewById(R.id.meeting_qr_image);
        TextView name = (TextView) view.findViewById(R.id.meeting_qr_name);

        view.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Missing names read as empty strings, so the label can be just the joining space.
        name.setText(PrefrenceUtils.readString(mContext, "_fname", "") + " "
                + PrefrenceUtils.readString(mContext, "_lname", ""));

        // NO_WRAP keeps the encoded text free of line breaks, so the QR content is exactly the
        // Base64 string.
        String qrText = Base64.encodeToString(
                ("id=" + PrefrenceUtils.readString(mContext, "_id", "")).getBytes(Charset.forName("UTF-8")),
                Base64.NO_WRAP);
        // Converts dp to pixels; on a screen with density 2.0 this gives 500 px per side.
        int size = (int) (QR_SIZE_DP * getResources().getDisplayMetrics().density);
        qrImage.setImageBitmap(encodeAsBitmap(qrText, size));
        qrImage.setContentDescription(qrText);

        return view;
    }

    private static Bitmap encodeAsBitmap(String text, int size) {
        try {
            // Width and height are read back from the matrix rather than assumed equal to size.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row, so the cell at (x, y) lands at index y *
                    // width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e("ShowMeetingQR", "QR encoding failed", e);
            // A null result leaves the image view with no bitmap.
            return null;
        }
    }
}
