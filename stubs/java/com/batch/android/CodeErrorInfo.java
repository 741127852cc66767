// Stand-in for the Batch SDK's com.batch.android.CodeErrorInfo: details of a failed redeem; the stand-in has none.
package com.batch.android;

public class CodeErrorInfo {
}
