package cn.bmob.v3.datatype;

import java.util.List;

/**
 * Stand-in for the Bmob cloud SDK: the answer to a BQL query, the number of matching rows and,
 * unless only the count was asked for, the rows.
 */
public class BmobQueryResult<T> {

    private final int mCount;
    private final List<T> mResults;

    public BmobQueryResult(int count, List<T> results) {
        mCount = count;
        mResults = results;
    }

    public int getCount() {
        return mCount;
    }

    public List<T> getResults() {
        return mResults;
    }
}
