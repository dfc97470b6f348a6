// Loads each grid (a table with data-url) from its stage's AJAX handler, and each combo box (a select with data-combo).
var rowId;

// The row clicked in, recorded before its links run, as the calculated fields' links name no row.
document.addEventListener('click', function (event) {
	var row = event.target.closest('tr[data-id]');
	if (row) rowId = row.dataset.id;
}, true);

function esc(value) {
	return value == null ? '' : String(value).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function loadGrid(table) {
	fetch(table.dataset.url).then(response => response.json()).then(function (json) {
		while (table.rows.length > 1) table.deleteRow(1);
		json.data.forEach(function (record) {
			var row = table.insertRow();
			row.dataset.id = record.id;
			table.dataset.cols.split(',').forEach(function (column, i) {
				var html = column[0] == '*' ? record[column.slice(1)] || '' : esc(record[column]);
				row.insertCell().innerHTML = i == 0 && table.dataset.edit ? '<a href="' + table.dataset.edit + esc(record.id) + '">' + html + '</a>' : html;
			});
			if (table.dataset.del) {
				var button = row.insertCell().appendChild(document.createElement('button'));
				button.textContent = table.dataset.del;
				button.onclick = () => rest(table, 'DELETE', {id: String(record.id)});
			}
		});
	});
}

function loadGrids() {
	document.querySelectorAll('table[data-url]').forEach(loadGrid);
}

// A REST action on a grid's row: a refused one shows its message; then the grid reloads.
function rest(table, method, body) {
	fetch(table.dataset.url, {method: method, headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
		.then(response => response.json()).then(function (json) {
			document.getElementById('mensagem').textContent = json.success ? '' : json.message;
			loadGrid(table);
		});
}

function loadCombo(select, parameters) {
	fetch(select.dataset.combo + (parameters || '')).then(response => response.json()).then(function (options) {
		select.innerHTML = options.map(option => '<option value="' + esc(option.key) + '"' + (option.key == select.dataset.value ? ' selected' : '')
			+ '>' + esc(option.value) + '</option>').join('');
	});
}

// A combo box narrowed by another field of its form (data-by) reloads when that field changes.
addEventListener('DOMContentLoaded', function () {
	loadGrids();
	document.querySelectorAll('select[data-combo]').forEach(function (select) {
		var by = select.form.elements[select.dataset.by];
		loadCombo(select);
		by.onchange = () => loadCombo(select, '&' + by.name + '=' + encodeURIComponent(by.value));
	});
});
