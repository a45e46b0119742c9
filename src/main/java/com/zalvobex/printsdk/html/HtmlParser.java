package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.zalvobex.printsdk.html.barcode.BarcodeEncoder;

/**
 * 内置 HTML 解析器
 *
 */
public class HtmlParser {
    public static String TAG = "";

    /**
     * @param html HTML source
     */
    public static PrintDocument parse(String html) {
        PrintDocument document;
        try {
            document = new PrintDocument();
            org.a.c.k doc = org.a.h.a(html);
            org.a.c.p titleEls = doc.e();
            document.title = parseTitle(titleEls);
            org.a.c.p bodyEls = doc.f();
            document.header = parseHeader(bodyEls);
            parseElements(document, bodyEls);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            return null;
        }
        return document;
    }

    private static HtmlTitle parseTitle(org.a.c.p titleEls) {
        HtmlTitle title = new HtmlTitle();
        for (org.a.c.p titleEl : titleEls.A()) {
            if (titleEl.a().equalsIgnoreCase("title")) {
                title.text = titleEl.N();
                parseStyle(title, titleEl);
            }
        }
        return title;
    }

    private static void parseElements(PrintDocument document, org.a.c.p bodyEls) {
        for (org.a.c.p element : bodyEls.A()) {
            PrintElement printElement;
            String nodeName = element.a();
            if (nodeName.equalsIgnoreCase("")) {
                printElement = new TextElement();
                parseStyle(printElement, element);
            } else if (nodeName.equalsIgnoreCase("")) {
                printElement = new BlockElement();
                parseStyle(printElement, element);
            } else if (nodeName.equalsIgnoreCase("img")) {
                ImageElement imageElement = new ImageElement();
                imageElement.text = element.N();
                parseStyle(imageElement, element);
                imageElement.image = ImageLoader2.load(imageElement.src);
                printElement = imageElement;
            } else if (nodeName.equalsIgnoreCase("table")) {
                TableElement tableElement = new TableElement();
                parseStyle(tableElement, element);
                parseTableRows(tableElement, element);
                printElement = tableElement;
            } else if (element.A().size() > 1) {
                parseElements(document, element);
                document.nextLine();
                continue;
            } else {
                BarcodeElement barcodeElement = new BarcodeElement();
                if (nodeName.startsWith("")) {
                    barcodeElement.fontWeight = "bold";
                    barcodeElement.fontSize = nodeName.equalsIgnoreCase("") ? 48 : 12;
                    barcodeElement.bold = true;
                }
                if (nodeName.equals("")) {
                    barcodeElement.bold = true;
                }
                barcodeElement.text = element.N();
                parseStyle(barcodeElement, element);
                // code type 1: barcode, 2: QR code
                if (barcodeElement.codeType == 1) {
                    Bitmap b = BarcodeEncoder.encode(barcodeElement.text, barcodeElement.format,
                            barcodeElement.showHri, barcodeElement.barHeight * 3, barcodeElement.barHeight);
                    barcodeElement.bitmap = b;
                } else if (barcodeElement.codeType == 2) {
                    Bitmap b = BarcodeEncoder.encode(barcodeElement.text, barcodeElement.barHeight);
                    barcodeElement.bitmap = b;
                }
                printElement = barcodeElement;
            }
            document.addElement(printElement);
        }
    }

    private static void parseTableRows(TableElement tableElement, org.a.c.p tableBody) {
        for (org.a.c.p element : tableBody.A()) {
            String nodeName = element.t();
            if (nodeName.equalsIgnoreCase("")) {
                TableRowElement rowElement = new TableRowElement();
                parseStyle(rowElement, element);
                parseRowCells(rowElement, element);
                tableElement.addRow(rowElement);
            } else if (nodeName.equalsIgnoreCase("tbody")) {
                parseTableBody(tableElement, element);
            }
        }
    }

    private static void parseRowCells(TableRowElement rowElement, org.a.c.p tableRow) {
        for (org.a.c.p element : tableRow.A()) {
            String nodeName = element.a();
            TableCellElement cellElement;
            if (nodeName.equalsIgnoreCase("")) {
                cellElement = new TableCellElement();
            } else if (nodeName.equalsIgnoreCase("")) {
                cellElement = new TableCellElement();
                cellElement.fontWeight = "bold";
            } else {
                continue;
            }

            cellElement.text = element.N();
            parseStyle(cellElement, element);
            rowElement.addCell(cellElement);
        }
    }

    private static void parseStyle(PrintElement printElement, org.a.c.p element) {
        for (org.a.c.a_2 attribute : element.s()) {
            if (attribute.a().equalsIgnoreCase("style")) {
                for (String style : attribute.b().split(";")) {
                    if (style.contains("margin-left")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.marginLeft = parsePixels(split[1].replaceAll(" ", ""));
                        }
                    } else if (style.contains("text-align")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.textAlign = split[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("display")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.display = split[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("visibility")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.visibility = split[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("font-weight")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.fontWeight = split[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("font-size")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.fontSize = parsePixels(split[1].replaceAll(" ", ""));
                        }
                    } else if (style.contains("width")) {
                        String[] split = style.split(":");
                        if (split.length > 1) {
                            printElement.width = split[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("print-char")) {
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((TextElement) printElement).printChar = split[1].replaceAll(" ", "").charAt(0);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    } else if (style.contains("print-text")) {
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((TextElement) printElement).text = split[1];
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    } else if (style.contains("barheight")) {
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((BarcodeElement) printElement).barHeight = parsePixels(
                                        split[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    } else if (style.contains("barhri")) {
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((BarcodeElement) printElement).showHri = !split[1].replaceAll(" ", "")
                                        .equalsIgnoreCase("hidden");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    } else if (style.contains("padding")) {
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((TableElement) printElement).padding = parsePixels(
                                        split[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    }
                }
            } else if (attribute.a().equalsIgnoreCase("src")) {
                try {
                    ((ImageElement) printElement).src = attribute.b();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.a().equalsIgnoreCase("barcode")) {
                try {
                    ((BarcodeElement) printElement).codeType = 1;
                    ((BarcodeElement) printElement).format = attribute.b();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.a().equalsIgnoreCase("qrcode")) {
                try {
                    ((BarcodeElement) printElement).codeType = 2;
                    ((BarcodeElement) printElement).format = attribute.b();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.a().equalsIgnoreCase("border")) {
                try {
                    ((TableElement) printElement).border = Integer.parseInt(attribute.b());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.a().equalsIgnoreCase("rowspan")) {
                try {
                    ((TableCellElement) printElement).rowspan = Integer.parseInt(attribute.b());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.a().equalsIgnoreCase("colspan")) {
                try {
                    ((TableCellElement) printElement).colspan = Integer.parseInt(attribute.b());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            }
        }
    }

    private static int parsePixels(String pixels) {
        if (TextUtils.isEmpty(pixels)) {
            return 0;
        }

        if (pixels.contains("")) {
            pixels = pixels.replaceAll(" ", "");
            pixels = pixels.substring(0, pixels.length() - 2);
        }

        try {
            return Integer.valueOf(pixels);
        } catch (Exception e) {
            return 0;
        }
    }

    private static HeaderElement parseHeader(org.a.c.p bodyEls) {
        HeaderElement headerElement = new HeaderElement();
        parseStyle(headerElement, bodyEls);
        return headerElement;
    }

    private static void parseTableBody(TableElement tableElement, org.a.c.p tableBody) {
        for (org.a.c.p element : tableBody.A()) {
            String nodeName = element.t();
            if (nodeName.equalsIgnoreCase("")) {
                TableRowElement rowElement = new TableRowElement();
                parseStyle(rowElement, element);
                parseRowCells(rowElement, element);
                tableElement.addRow(rowElement);
            }
        }
    }
}
