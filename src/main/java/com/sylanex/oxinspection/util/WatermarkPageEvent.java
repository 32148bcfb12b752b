package com.sylanex.oxinspection.util;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.oxinspection.R;

/**
 * Marks every page of a report made without an active plan: the watermark text, large, light and
 * diagonal across the middle of the page, over the content so photos do not hide it.
 */
public class WatermarkPageEvent extends PdfPageEventHelper {

    private final Phrase mark;

    public WatermarkPageEvent(Context context) {
        mark = new Phrase(context.getString(R.string.watermark),
                new Font(Font.FontFamily.HELVETICA, 52, Font.BOLD, BaseColor.GRAY));
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte canvas = writer.getDirectContent();
        canvas.saveState();
        PdfGState state = new PdfGState();
        state.setFillOpacity(0.25f);
        canvas.setGState(state);
        ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, mark,
                document.getPageSize().getWidth() / 2, document.getPageSize().getHeight() / 2, 45);
        canvas.restoreState();
    }
}
