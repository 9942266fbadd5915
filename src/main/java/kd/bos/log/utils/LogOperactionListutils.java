/*
 * Static helpers that turn a log list query's DataSet into a DynamicObjectCollection, reading
 * matching rows from both the entity's own table and bos_log_archive. cacheDataSet first runs
 * dsToRows, which persists each row, adds up summary results and appends a sequence field.
 * getDynObjByPks then queries both sources by the collected primary keys and unions the results.
 * It keeps only key combinations present in the input, restores input order and reattaches the
 * sequence numbers. toDynamicObjectCollection maps columns onto entity properties by name and
 * loads referenced base data. The rowAddField helpers build a new row with one extra trailing
 * field instead of changing the given one.
 */
package kd.bos.log.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.RowUtil;
import kd.bos.algo.dataset.AbstractRow;
import kd.bos.algo.dataset.RowFactory;
import kd.bos.algo.util.ArrayKey;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.list.query.Mapper;
import kd.bos.list.query.QueryUtils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.util.DisCardUtil;
import kd.bos.util.StringUtils;

public class LogOperactionListutils {

	// 将一个DataSet转化成Row列表
    public static List<Row> dsToRows(String pageId, DataSet ds, QueryBuilder qb) {
    	// Summary results are keyed by list field key with dots turned into underscores; for
    	// example, "org.name" becomes "org_name".
    	Map<String, SummaryResult> sumResultsMap = new HashMap<>(16);
    	boolean isSum = !qb.getSumFields().isEmpty();
    	if (isSum) {
    		for (ListField sumField : qb.getSumFields()) {
                SummaryResult summaryResult = new SummaryResult(sumField.getListFieldKey().replace('.', '_'), BigDecimal.ZERO, sumField.getSummary());
    			sumResultsMap.put(sumField.getListFieldKey().replace('.', '_'), summaryResult);
    		}
    	}
    	
        int pkSize = qb.getPkFields().size();
        List<Row> dealRows = new ArrayList<>();
        Object prePK = null;
        int seqIndex = 1;
        RowMeta dsRowMeta = ds.getRowMeta();
        QueryUtils queryUtils = new QueryUtils(qb);
        int n = dsRowMeta.getFieldCount();
		Map<String, Mapper> mappers = new HashMap<>();
        // 建立字段名与返回实体属性的映射
		for (int i = 0; i < n; i++) {
		    DynamicProperty property = qb.getReturnEntityType().getProperty(dsRowMeta.getField(i).getName());
		    if (property != null) {
		    	Mapper mapper = new Mapper();
		    	mapper.index = i;
		    	if (property instanceof BasedataProp) {
		    		mapper.property = ((BasedataProp)property).getRefIdProp();
		    	} else {
		    		mapper.property = property;
		    	}
		    	mappers.put(dsRowMeta.getField(i).getName().toLowerCase(), mapper);
		    }
		}
        for (Row row : ds) {
            Row perRow = RowUtil.persist(row);
            if (isSum) {
            	queryUtils.addRowSummaryResult(perRow, mappers, sumResultsMap);
            }
            Row seqRow = null;
            String sqFieldStr = qb.getSeqField();
            // Without a sequence field, the row is kept as is.
            if (StringUtils.isEmpty(sqFieldStr)) {
                seqRow = perRow;
            } else if (pkSize > 1 && qb.isMergeRow()) {
                String pkStr = qb.getEntityType().getPrimaryKey().getName();
                Object curPK = perRow.get(pkStr);
                if (prePK != null && !curPK.equals(prePK)) {
                    seqIndex++;
                }
                prePK = curPK;
                seqRow = rowAddField(perRow, qb.getSeqField(), DataType.IntegerType, seqIndex);
            } else {
                // Otherwise each row takes the next number: 1, 2, 3 and so on.
                seqRow = rowAddField(perRow, qb.getSeqField(), DataType.IntegerType, seqIndex);
                seqIndex++;
            }

            dealRows.add(seqRow);
        }
        return dealRows;
    }

	// 将查询出的数据集转化为DynamicObjectCollection
    public static DynamicObjectCollection cacheDataSet(String algoKey, String pageId, QueryBuilder queryBuilder, DataSet ds) {
        List<Row> dsLs = dsToRows(pageId, ds, queryBuilder);
        
        return getDynObjByPks(algoKey, queryBuilder, dsLs);
    }

    /**
     * Returns a new row whose meta and values are the originals plus one trailing field; for
     * example, a 3-column row becomes 4 columns with fieldValue at index 3. The row passed in must
     * be an AbstractRow.
     */
    public static Row rowAddField(Row row, String fieldName, DataType fieldType, Object fieldValue) {
        RowMeta rowMeta = ((AbstractRow) row).getRowMeta();
        RowMeta newRowMeta = rowMetaAddField(rowMeta, fieldName, fieldType);
        Object[] rowValues = RowUtil.toArray(row);
        int len = rowValues.length;
        Object[] newValues = new Object[len + 1];
        System.arraycopy(rowValues, 0, newValues, 0, len);
        newValues[len] = fieldValue;
        return RowFactory.createRow(newRowMeta, newValues);
    }

    /**
     * Copies the names and types in order and appends the new field last, which matches the value
     * layout used by rowAddField.
     */
    public static RowMeta rowMetaAddField(RowMeta rowMeta, String fieldName, DataType fieldType) {
        int count = rowMeta.getFieldCount();
        String[] fieldNames = new String[count + 1];
        DataType[] dataTypes = new DataType[count + 1];
        List<DataType> dsDataType = rowMeta.getTypes();
        for(int i = 0; i < count; i++) {
            fieldNames[i] = rowMeta.getFieldName(i);
            dataTypes[i] = dsDataType.get(i);
        }
        fieldNames[count] = fieldName;
        dataTypes[count] = fieldType;
        return RowMetaFactory.createRowMeta(fieldNames, dataTypes);
    }

	/**
	 * Collects key values in pkFields order and skips null and "0". Skipped keys shorten the
	 * array, so keys (5, 0) and (5, null) both give [5].
	 */
	public static Object[] getPksValue(List<ListField> pkFields, Row row) {
		List<Object> pkValues = new ArrayList<>();
		for (ListField field : pkFields) {
			String pk = field.getFieldName();
			Object pkObj = row.get(pk);
			if (pkObj == null || "0".equals(pkObj + "")) {
				continue;
			}
			pkValues.add(pkObj);
		}

		return pkValues.toArray();
	}

    // 按主键查询日志及归档数据，按rows中的顺序排序并填充序号
    public static DynamicObjectCollection getDynObjByPks(String algoKey, QueryBuilder qb, List<Row> rows) {
        // rows must carry every pk field and, when a sequence field is set, an Integer in it.
        List<ListField> pkFields = qb.getPkFields();
        int pkSize = pkFields.size();
        int rowSize = rows.size();
        QFilter[] filters = new QFilter[pkSize];
        int index = 0;
        for (ListField field : pkFields) {
            boolean entryHaveNull = false;
            List<Object> pkObjValues = new ArrayList<>(rowSize);
            String filterPk = field.getFieldName();
            for (int i = 0; i < rowSize; i++) {
                Object pkObj = rows.get(i).get(filterPk);
                // Null or "0" keys are left out of the IN list but flagged, so the filter for that
                // field also matches NULL.
                if (pkObj == null || "0".equals(pkObj+"")) {
                    entryHaveNull = true;
                    continue;
                } else {
                    pkObjValues.add(rows.get(i).get(filterPk));
                }
            }
            
            // One filter per key field. For example, input rows (1,a) and (2,b) give id IN (1,2)
            // and entry IN (a,b).
            filters[index] = new QFilter(filterPk, "in", pkObjValues);
            if(entryHaveNull) {
            	filters[index] = filters[index].or(QFilter.isNull(filterPk));
            }
            index++;
        }
        List<Row> dsLs = null;
        RowMeta dsRowMeta = null;
        try {
	        // 根据主键过滤查询
	        ORM orm = ORM.create();
	        orm.setDataEntityType(qb.getEntityName(), qb.getEntityType());
	        // The main and archive queries share select fields and filters so that their results
	        // can be unioned; dsRowMeta from the main query describes every returned row.
	        try (DataSet ds = orm.queryDataSet(algoKey, qb.getEntityName(), qb.getSelectFields(), filters, null)) {
	            dsRowMeta = ds.getRowMeta();
	            // 在归档表数据查询
	            try (DataSet dsArchive = orm.queryDataSet(algoKey, "bos_log_archive", qb.getSelectFields(), filters, null)) {
	            	// 查询结果合并成List
	            	try(DataSet unionDs = ds.union(dsArchive)) {
		            	dsLs = dsToRows(unionDs);
	            	}
        		}
	        }
        }catch(Exception e) {
        	// Any failure leaves dsLs null, which leads to the empty collection returned below.
        	DisCardUtil.discard();
        }

        if(dsLs != null && dsRowMeta != null) {
	        String seqField = qb.getSeqField();
	        // sortMap gives each input key combination its 1-based position; a repeated key keeps
	        // its last position.
	        Map<ArrayKey, Integer> sortMap = new HashMap<>(rows.size());
	        int sortIndex = 0;
	        for (Row row : rows) {
	            sortIndex++;
	            Object[] keyValues = getPksValue(pkFields, row);
	            ArrayKey ak = new ArrayKey(keyValues);
	            sortMap.put(ak, sortIndex);
	        }
	
	        // The per-field IN filters also match key combinations that no input row has; drop them.
	        dsLs.removeIf(row -> !sortMap.containsKey(new ArrayKey(getPksValue(pkFields, row))));
	        // 按rows中的id顺序填充返回的rows数据
	        dsLs.sort(new Comparator<Row>() {
	            @Override
	            public int compare(Row row1, Row row2) {
	                Object[] row1KeyValues = getPksValue(pkFields, row1);
	                Object[] row2KeyValues = getPksValue(pkFields, row2);
	                ArrayKey row1Ak = new ArrayKey(row1KeyValues);
	                ArrayKey row2Ak = new ArrayKey(row2KeyValues);
	                // The removeIf above leaves only rows whose keys are in sortMap, so both
	                // lookups find a position.
	                return sortMap.get(row1Ak).compareTo(sortMap.get(row2Ak));
	            }
	        });
	
	        if (StringUtils.isEmpty(seqField)) {
	            return toDynamicObjectCollection(qb.getReturnEntityType(), dsLs.iterator(), dsRowMeta);
	        }
	
	        // Carries each input row's sequence number over to the reloaded row with the same key
	        // values.
	        Map<ArrayKey, Integer> seqMap = new HashMap<>(rows.size());
	        for (Row row : rows) {
	            Object[] keyValues = getPksValue(pkFields, row);
	            ArrayKey ak = new ArrayKey(keyValues);
	            seqMap.put(ak, (Integer)row.get(seqField));
	        }
	
	        List<Row> seqRows = new ArrayList<>(dsLs.size());
	        for(Row row : dsLs) {
	            Object[] rowKeyValues = getPksValue(pkFields, row);
	            ArrayKey rowAk = new ArrayKey(rowKeyValues);
	            int seqIndex = seqMap.get(rowAk).intValue();
	            seqRows.add(rowAddField(row, seqField, DataType.IntegerType, seqIndex));
	        }
	
	        // This meta matches seqRows: the query columns followed by the sequence field.
	        RowMeta seqRowMeta = rowMetaAddField(dsRowMeta, seqField, DataType.IntegerType);
	        return toDynamicObjectCollection(qb.getReturnEntityType(), seqRows.iterator(), seqRowMeta);
        }else {
        	return new DynamicObjectCollection();
        }
    }

    /**
     * Copies each row into a new DynamicObject through index-to-property mappers built once from
     * the row meta; columns with no matching property are ignored. Basedata fields receive the raw
     * id, and loadRefence then fills in the referenced objects.
     */
    private static DynamicObjectCollection toDynamicObjectCollection(DynamicObjectType dt, Iterator<Row> iter, RowMeta rowMeta) {
        DynamicObjectCollection ret = new DynamicObjectCollection(dt, null);

        int n = rowMeta.getFieldCount();
        List<Mapper> mappers = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            DynamicProperty property = dt.getProperty(rowMeta.getField(i).getName());
            if (property != null) {
                Mapper mapper = new Mapper();
                mapper.index = i;
                if (property instanceof BasedataProp) {
                    mapper.property = ((BasedataProp)property).getRefIdProp();
                } else {
                    mapper.property = property;
                }
                mappers.add(mapper);
            }
        }

        while(iter.hasNext()) {
            DynamicObject obj = new DynamicObject(dt);
            Row row = iter.next();
            for (Mapper mp : mappers) {
                mp.property.setValueFast(obj, row.get(mp.index));
            }
            ret.add(obj);
        }

        // 加载BD资料
        BusinessDataReader.loadRefence(ret.toArray(new DynamicObject[ret.size()]), ret.getDynamicObjectType());
        return ret;
    }

    /**
     * Persists every row of the union, with no summing or numbering.
     */
    private static List<Row> dsToRows(DataSet ds) {
        List<Row> dsLs = new ArrayList<>();
        for(Row row : ds) {
            dsLs.add(RowUtil.persist(row));
        }
        return dsLs;
    }

    /**
     * Skips begin rows, then takes at most limit rows. For example, 10 rows with begin 8 and limit
     * 5 give rows 8 and 9; a begin past the end gives an empty list.
     */
    private static List<Row> getLimitRows(List<Row> rows, int begin, int limit) {
        Iterator<Row> iter = rows.iterator();
        for(int i = 0; i < begin; i++) {
            if (iter.hasNext()) {
                iter.next();
            } else {
                break;
            }
        }

        Iterator<Row> limitIter = new Iterator<Row>() {
            private int i = 0;
            public Row next() {
                return iter.next();
            }

            public boolean hasNext() {
                // The counter goes up on every hasNext call, and each loop pass makes exactly one
                // call, so the count equals the number of rows taken.
                if (++i > limit)
                    return false;
                return iter.hasNext();
            }
        };

        List<Row> limitRows = new ArrayList<>();
        while(limitIter.hasNext()) {
            limitRows.add(limitIter.next());
        }

        return limitRows;
    }


    /**
     * Runs only when sum fields exist. It builds an id row from the key fields of each input row,
     * typed Long for LongProp sources and String otherwise. It appends the row's sequence value
     * when a sequence field is set.
     */
    private void cacheRows(String pageId, QueryBuilder qb, List<Row> rows) {
        
        if (!qb.getSumFields().isEmpty()) {
            List<ListField> pkFields = qb.getPkFields();
            int pkSize = pkFields.size();
            String seqField = qb.getSeqField();
            boolean seqIsEntity = StringUtils.isEmpty(seqField);
            String[] fieldNames = new String[pkSize];
            DataType[] dataTypes = new DataType[pkSize];
            for (int i = 0; i < pkSize; i++) {
                fieldNames[i] = pkFields.get(i).getFieldName();
                if (pkFields.get(i).getSrcFieldProp() instanceof LongProp) {
                    dataTypes[i] = DataType.LongType;
                } else {
                    dataTypes[i] = DataType.StringType;
                }
            }
            RowMeta idRowMeta = RowMetaFactory.createRowMeta(fieldNames, dataTypes);
            for (Row row : rows) {
                Object[] values = new Object[pkSize];
                for (int i = 0; i < pkSize; i++) {
                    values[i] = row.get(pkFields.get(i).getFieldName());
                }

                Row idRow = RowFactory.createRow(idRowMeta, values);

                if (!seqIsEntity) {
                    rowAddField(idRow, seqField, DataType.IntegerType, row.get(seqField));
                }
            }


        }
    }
    
    /**
     * Inner Runnable that installs the captured RequestContext on the running thread before
     * calling cacheRows on its enclosing instance.
     */
    class IdRunner implements Runnable {
        private String pageId;
        private QueryBuilder qb;
        private List<Row> rows;
        private RequestContext rc;

        public IdRunner(String pageId, QueryBuilder qb, List<Row> rows, RequestContext rc) {
            this.pageId = pageId;
            this.qb = qb;
            this.rows = rows;
            this.rc = rc;
        }

        public void run() {
            RequestContext.set(rc);
            cacheRows(pageId, qb, rows);
        }
    }

}
