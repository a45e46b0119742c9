/*
 * Builds a PrintDocument from an HTML string parsed with Jsoup. The head's title element becomes
 * an HtmlTitle, and the body tag's own style becomes a HeaderElement. The body's children are then
 * walked in order into text, block, image, table and barcode elements, which are appended to the
 * document. parseStyle is shared by every element kind and turns style declarations and attributes
 * into fields. Fields that belong to one subclass are set through casts, and a cast that fails is
 * logged and skipped. Image and barcode bitmaps are produced while parsing, not later.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.zalvobex.printsdk.html.barcode.BarcodeEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 内置 HTML 解析器
 *
 */
public class HtmlParser {
    /**
     * Log tag for every error written here. It is public and not final, so callers can reassign
     * it.
     */
    public static String TAG = "";

    /**
     * @param html HTML source
     */
    public static PrintDocument parse(String html) {
        // Any exception from parsing, loading or encoding makes the whole call return null rather
        // than a partial document.
        PrintDocument document;
        try {
            document = new PrintDocument();
            Document doc = Jsoup.parse(html);
            Element titleEls = doc.head();
            document.title = parseTitle(titleEls);
            Element bodyEls = doc.body();
            // The header reads only the body tag's own attributes, so it is filled before the
            // body's children are walked.
            document.header = parseHeader(bodyEls);
            parseElements(document, bodyEls);
        } catch (Exception e) {
            // Concatenating with an empty string keeps the logged text non-null when the exception
            // has no message.
            Log.e(TAG, e.getMessage() + "");
            return null;
        }
        return document;
    }

    /**
     * Only children of the head element named title are used. With several title elements, the
     * last one's text wins, while style fields from each are applied in turn.
     */
    private static HtmlTitle parseTitle(Element titleEls) {
        HtmlTitle title = new HtmlTitle();
        for (Element titleEl : titleEls.children()) {
            if (titleEl.nodeName().equalsIgnoreCase("title")) {
                title.text = titleEl.text();
                parseStyle(title, titleEl);
            }
        }
        return title;
    }

    /**
     * Walks the direct children in order. Each child is mapped to one element and appended, so
     * document order follows source order. The tag-name checks run first, and the child-count
     * check runs only after them.
     */
    private static void parseElements(PrintDocument document, Element bodyEls) {
        for (Element element : bodyEls.children()) {
            PrintElement printElement;
            String nodeName = element.nodeName();
            if (nodeName.equalsIgnoreCase("")) {
                printElement = new TextElement();
                parseStyle(printElement, element);
            } else if (nodeName.equalsIgnoreCase("")) {
                printElement = new BlockElement();
                parseStyle(printElement, element);
            } else if (nodeName.equalsIgnoreCase("img")) {
                ImageElement imageElement = new ImageElement();
                imageElement.text = element.text();
                parseStyle(imageElement, element);
                // parseStyle must run first, because the src attribute is only copied into the
                // element there.
                imageElement.image = ImageLoader2.load(imageElement.src);
                printElement = imageElement;
            } else if (nodeName.equalsIgnoreCase("table")) {
                TableElement tableElement = new TableElement();
                parseStyle(tableElement, element);
                parseTableRows(tableElement, element);
                printElement = tableElement;
            } else if (element.children().size() > 1) {
                parseElements(document, element);
                document.nextLine();
                continue;
            } else {
                // Everything else, including elements with one child or none, becomes a
                // BarcodeElement. It only carries a bitmap if a barcode or qrcode attribute was
                // seen.
                BarcodeElement barcodeElement = new BarcodeElement();
                if (nodeName.startsWith("")) {
                    // These defaults are set before parseStyle, so an inline font-weight or
                    // font-size declaration overrides them.
                    barcodeElement.fontWeight = "bold";
                    barcodeElement.fontSize = nodeName.equalsIgnoreCase("") ? 48 : 12;
                    barcodeElement.bold = true;
                }
                if (nodeName.equals("")) {
                    barcodeElement.bold = true;
                }
                barcodeElement.text = element.text();
                // codeType, format, barHeight and showHri all come from parseStyle, so encoding
                // has to follow it.
                parseStyle(barcodeElement, element);
                // code type 1: barcode, 2: QR code
                if (barcodeElement.codeType == 1) {
                    // Receives three times the bar height and the bar height itself, e.g.
                    // barheight:40px passes 120 and 40. A codeType other than 1 or 2 leaves bitmap
                    // unset.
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

    /**
     * Rows that are direct children of the table are added here. A tbody child is passed to
     * parseTableBody, so both layouts add rows in source order.
     */
    private static void parseTableRows(TableElement tableElement, Element tableBody) {
        for (Element element : tableBody.children()) {
            String nodeName = element.tagName();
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

    /**
     * Only two child tag names produce cells, and any other child is skipped. The second kind gets
     * a bold default that the cell's own style can still override.
     */
    private static void parseRowCells(TableRowElement rowElement, Element tableRow) {
        for (Element element : tableRow.children()) {
            String nodeName = element.nodeName();
            TableCellElement cellElement;
            if (nodeName.equalsIgnoreCase("")) {
                cellElement = new TableCellElement();
            } else if (nodeName.equalsIgnoreCase("")) {
                cellElement = new TableCellElement();
                cellElement.fontWeight = "bold";
            } else {
                continue;
            }

            cellElement.text = element.text();
            parseStyle(cellElement, element);
            rowElement.addCell(cellElement);
        }
    }

    /**
     * Declarations are split on ';' and matched by substring in a fixed order, and the first match
     * wins. For example, max-width:10 lands in the width branch. Only the text after the first ':'
     * is kept, so a value that contains a colon is cut short there.
     */
    private static void parseStyle(PrintElement printElement, Element element) {
        for (Attribute attribute : element.attributes()) {
            if (attribute.getKey().equalsIgnoreCase("style")) {
                for (String style : attribute.getValue().split(";")) {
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
                        // Takes the first character once spaces are removed. An empty value
                        // throws, is caught, and leaves printChar unchanged, and so does an
                        // element that is not a TextElement.
                        try {
                            String[] split = style.split(":");
                            if (split.length > 1) {
                                ((TextElement) printElement).printChar = split[1].replaceAll(" ", "").charAt(0);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "");
                        }
                    } else if (style.contains("print-text")) {
                        // Unlike the other declarations, spaces are kept here, so print-text: abc
                        // stores " abc".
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
                        // HRI is hidden only for the value hidden in any case. Any other value
                        // shows it.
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
                        // Padding only applies to a TableElement. On any other element the cast
                        // fails and the declaration is ignored.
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
            } else if (attribute.getKey().equalsIgnoreCase("src")) {
                try {
                    ((ImageElement) printElement).src = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.getKey().equalsIgnoreCase("barcode")) {
                // Both attributes write the same two fields, so if an element has both, the one
                // that comes later in attribute order decides the code type and format.
                try {
                    ((BarcodeElement) printElement).codeType = 1;
                    ((BarcodeElement) printElement).format = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.getKey().equalsIgnoreCase("qrcode")) {
                try {
                    ((BarcodeElement) printElement).codeType = 2;
                    ((BarcodeElement) printElement).format = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.getKey().equalsIgnoreCase("border")) {
                // Non-numeric values such as "1px" throw NumberFormatException, which is caught,
                // leaving the previous value in place.
                try {
                    ((TableElement) printElement).border = Integer.parseInt(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.getKey().equalsIgnoreCase("rowspan")) {
                try {
                    ((TableCellElement) printElement).rowspan = Integer.parseInt(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            } else if (attribute.getKey().equalsIgnoreCase("colspan")) {
                try {
                    ((TableCellElement) printElement).colspan = Integer.parseInt(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "");
                }
            }
        }
    }

    /**
     * Returns 0 for null, empty or unparseable input. It never throws, so a bad size quietly
     * becomes 0.
     */
    private static int parsePixels(String pixels) {
        if (TextUtils.isEmpty(pixels)) {
            return 0;
        }

        // The trimming branch removes spaces and then drops the last two characters, e.g. "12 px"
        // becomes "12px", then "12", then 12. A value shorter than two characters makes substring
        // throw, which is outside the try and so ends up in parse's catch.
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

    /**
     * The header receives only the style and attributes written on the body tag itself.
     */
    private static HeaderElement parseHeader(Element bodyEls) {
        HeaderElement headerElement = new HeaderElement();
        parseStyle(headerElement, bodyEls);
        return headerElement;
    }

    /**
     * Only handles one level: rows directly inside the tbody are added, and anything else inside
     * it is ignored.
     */
    private static void parseTableBody(TableElement tableElement, Element tableBody) {
        for (Element element : tableBody.children()) {
            String nodeName = element.tagName();
            if (nodeName.equalsIgnoreCase("")) {
                TableRowElement rowElement = new TableRowElement();
                parseStyle(rowElement, element);
                parseRowCells(rowElement, element);
                tableElement.addRow(rowElement);
            }
        }
    }
}
